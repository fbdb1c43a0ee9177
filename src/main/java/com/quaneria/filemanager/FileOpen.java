package com.quaneria.filemanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quaneria.filemanager.imagecollection.files.FileListModel;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Picks a viewer for a local file from its name and starts it.
 */
public class FileOpen {

    /**
     * Each test looks for the extension anywhere in the path, and the first match wins, so branch
     * order decides overlaps; e.g. "a.docx" is caught by the ".doc" test.
     */
    public static void openFile(Context context, File url) throws IOException {
        // Create URI
        Uri uri = Uri.fromFile(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Check what kind of file you are trying to open, by comparing the url
        // with extensions, and set the matching intent (mime) type
        // so Android knows what application to use to open the file
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
            // Archive
            intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
        } else if (url.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().contains(".wav") || url.toString().contains(".mp3") || url.toString().contains(".aac")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (url.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
            // Image file, shown in the image slider
            ArrayList<FileListModel> arrList = new ArrayList<>();
            // The slider takes a list and a start index; a one-item list at index 0 shows just
            // this file.
            arrList.add(new FileListModel(url.getAbsolutePath()));
            context.startActivity(ImageSlideActivity.getIntent(context, arrList, 0));
            return;
        } else if (url.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg")
                || url.toString().contains(".mpeg") || url.toString().contains(".mpe")
                || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            // Unmatched names get a wildcard type, which leaves the choice of app to the system.
            intent.setDataAndType(uri, "*/*");
        }
        // Starting an activity from a context that may not be an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
