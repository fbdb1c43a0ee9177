/*
 * Orders VideoDirectoryModel entries by the folder name after the last slash in DirectoryPath,
 * compared without regard to case.
 */
package com.quaneria.filemanager.videocollection.videodirectory;

import java.util.Comparator;

public class SortVideoDirectoryPath implements Comparator{

    @Override
    public int compare(Object o1, Object o2) {

        VideoDirectoryModel dd1 = (VideoDirectoryModel) o1;
        VideoDirectoryModel dd2 = (VideoDirectoryModel) o2;

        // For "/sdcard/Movies" and "/sdcard/camera" it compares "Movies" with "camera", so camera
        // sorts first.
        return dd1.DirectoryPath.substring(dd1.DirectoryPath.lastIndexOf("/")+1).compareToIgnoreCase(dd2.DirectoryPath.substring(dd2.DirectoryPath.lastIndexOf("/")+1));
    }
}
