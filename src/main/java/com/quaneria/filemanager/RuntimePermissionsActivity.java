package com.quaneria.filemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;

/**
 * Base of every screen: asks for runtime permissions, calls onPermissionsGranted once all are
 * held, and tells by file name which files each screen lists.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    private int mDeniedStringId;

    public abstract void onPermissionsGranted(int requestCode);

    /**
     * Calls onPermissionsGranted at once when every permission is held; otherwise asks for them,
     * and onRequestPermissionsResult carries on.
     */
    public void requestAppPermissions(String[] permissions, int stringId, int requestCode) {
        mDeniedStringId = stringId;
        if (checkPermission(this, permissions)) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * All granted: the screen lists its files. Any refused, or the request cancelled: the reason
     * is shown and nothing is listed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            Toast.makeText(this, mDeniedStringId, Toast.LENGTH_LONG).show();
        }
    }

    public boolean checkPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String getAppString(int stringId) {
        return getResources().getString(stringId);
    }

    public boolean isImageFile(String filePath) {
        return endsWithAny(filePath, ".jpg", ".jpeg", ".png");
    }

    public boolean isVideoFile(String filePath) {
        return endsWithAny(filePath, ".3gp", ".mpg", ".mpeg", ".mpe", ".mp4", ".avi");
    }

    public boolean isAudioFile(String filePath) {
        return endsWithAny(filePath, ".wav", ".mp3", ".aac");
    }

    public boolean isDocFile(String filePath) {
        return endsWithAny(filePath, ".doc", ".docx", ".pdf", ".ppt", ".pptx", ".xls", ".xlsx", ".rtf", ".txt");
    }

    private static boolean endsWithAny(String filePath, String... endings) {
        for (String ending : endings) {
            if (filePath.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    // Inner, not static, so that a screen's override of isXFile is the one asked.
    public class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return isImageFile(file.getAbsolutePath());
        }
    }

    public class VideoFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return isVideoFile(file.getAbsolutePath());
        }
    }

    public class AudioFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return isAudioFile(file.getAbsolutePath());
        }
    }

    public class DocFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return isDocFile(file.getAbsolutePath());
        }
    }
}
