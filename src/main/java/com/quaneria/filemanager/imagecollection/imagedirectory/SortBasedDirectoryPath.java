/*
 * Orders ImageDirectoryModel entries by the last segment of their folder path, ignoring case, so
 * "/x/Zoo" sorts after "/y/camera"; any other type causes a ClassCastException.
 */
package com.quaneria.filemanager.imagecollection.imagedirectory;

import java.util.Comparator;

public class SortBasedDirectoryPath implements Comparator {

    public int compare(Object first, Object second) {
        ImageDirectoryModel dd1 = (ImageDirectoryModel)first;
        ImageDirectoryModel dd2 = (ImageDirectoryModel)second;
        return (dd1.DirectoryPath.substring(dd1.DirectoryPath.lastIndexOf("/") + 1)).compareToIgnoreCase(dd2.DirectoryPath.substring(dd2.DirectoryPath.lastIndexOf("/") + 1));
    }
}
