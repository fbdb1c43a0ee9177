/*
 * Orders DownloadListModel entries by the name after the last slash, ignoring case, so /x/Zeta.jpg
 * sorts after /y/alpha.png; any other type fails the cast.
 */
package com.quaneria.filemanager.downloadcollection;

import java.util.Comparator;

public class SortBasedDownloadFilePath implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        DownloadListModel dir1 = (DownloadListModel) o1;
        DownloadListModel dir2 = (DownloadListModel) o2;
        return dir1.filePath.substring(dir1.filePath.lastIndexOf("/") + 1).compareToIgnoreCase(dir2.filePath.substring(dir2.filePath.lastIndexOf("/") + 1));
    }
}
