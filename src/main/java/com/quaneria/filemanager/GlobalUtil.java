/*
 * Gathers shared helpers for the file screens: Glide image loading into an ImageView, recursive
 * deletion of a file tree, picking a type icon for a path, and launching a viewer for a file.
 * getImage gives the list icon and is also imageFileLoadURL's fallback when Glide cannot load the
 * path. openFile sends images to ImageSlideActivity and other known types to outside apps through
 * ACTION_VIEW or ACTION_EDIT intents.
 */
package com.quaneria.filemanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaneria.filemanager.imagecollection.files.FileListModel;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;

import java.io.File;
import java.util.ArrayList;

public class GlobalUtil {

    public static void imageLoadURL(Context mContext, String path, ImageView iv) {
        Glide.with(mContext)
                .load(path)
                .crossFade()
                .into(iv);
    }

    /**
     * Loads path like imageLoadURL, but if loading fails it shows the type icon that getImage
     * picks for filePath, so a folder or document still gets a fitting picture.
     */
    public static void imageFileLoadURL(Context mContext, String path, ImageView iv, String filePath) {
        Glide.with(mContext)
                .load(path)
                .crossFade()
                .error(getImage(filePath))
                .into(iv);
    }

    /**
     * Deletes depth first, children before their parent, because File.delete removes a folder only
     * when it is empty. On Android M and later it touches nothing and returns false unless both
     * storage permissions are granted. Otherwise true means only that the delete was tried;
     * neither the final delete nor the children's results are checked.
     */
    public static boolean deleteRecursive(Context context, File fileOrDirectory) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                return false;
            } else {
                // listFiles gives null for a folder that cannot be read.
                if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursive(context, child);

                fileOrDirectory.delete();
                return true;
            }
        } else {
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(context, child);

            fileOrDirectory.delete();
            return true;
        }
    }

    /**
     * Tests the directory case first, so a folder named "notes.txt" still gets the folder icon;
     * the suffix checks are case-sensitive, so "song.MP3" falls through to the default image.
     */
    public static int getImage(String path) {

        File f = new File(path);

        if (f.isDirectory()) {
            return R.drawable.ic_folder;
        } else if (path.endsWith(".txt")) {
            return R.drawable.ic_text;
        } else if (path.endsWith(".pdf")) {
            return R.drawable.ic_pdf;
        } else if (path.endsWith(".doc") || path.endsWith(".docx")) {
            return R.drawable.ic_doc;
        } else if (path.endsWith(".ttf")) {
            return R.drawable.ic_ttf;
        } else if (path.endsWith(".mp3") || path.endsWith(".aac")) {
            return R.drawable.ic_music;
        } else if (path.endsWith(".mp4") || path.endsWith(".3gp")) {
            return R.drawable.ic_video;
        } else if (path.endsWith(".java") || path.endsWith(".html")) {
            return R.drawable.ic_unknown_file;
        } else {
            return R.drawable.ic_default_image;
        }
    }

    /**
     * Handles only the suffixes tested below, and any other path starts nothing. Images open in
     * ImageSlideActivity as a one-item list at index 0, while audio, video and text go to whatever
     * app answers the intent.
     */
    public static void openFile(Context context, String filePath) {

        if (filePath.endsWith(".mp3") || filePath.endsWith(".aac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(filePath);
            intent.setDataAndType(Uri.fromFile(file), "audio/*");
            context.startActivity(intent);
        } else if (filePath.endsWith(".mp4") || filePath.endsWith(".3gp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(filePath)));
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
            context.startActivity(intent);
        } else if (filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")
                || filePath.endsWith(".JPG") || filePath.endsWith(".PNG")) {
            ArrayList<FileListModel> arrList = new ArrayList<>();
            arrList.add(new FileListModel(filePath));

            context.startActivity(ImageSlideActivity.getIntent(context, arrList, 0));
        } else if (filePath.endsWith(".txt")) {
            // Asks for an app that can edit the text, not just view it.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "text/plain");
            context.startActivity(intent);
        }
    }


}
