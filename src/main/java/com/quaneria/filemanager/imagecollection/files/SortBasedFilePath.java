/*
 * Orders FileListModel entries by the name after the last slash, ignoring case, so /a/Beta.png
 * comes after /b/alpha.jpg; any other type fails the cast.
 */
package com.quaneria.filemanager.imagecollection.files;

import java.util.Comparator;

public class SortBasedFilePath implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        FileListModel dir1 = (FileListModel) o1;
        FileListModel dir2 = (FileListModel) o2;
        return dir1.filePath.substring(dir1.filePath.lastIndexOf("/") + 1).compareToIgnoreCase(dir2.filePath.substring(dir2.filePath.lastIndexOf("/") + 1));
    }
}
