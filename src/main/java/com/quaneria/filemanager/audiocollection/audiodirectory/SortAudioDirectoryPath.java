/*
 * Orders folder models case-insensitively by last path segment, so "/b/Music" precedes "/a/zed";
 * it casts both arguments, so only AudioDirectoryModel lists can be sorted.
 */
package com.quaneria.filemanager.audiocollection.audiodirectory;

import java.util.Comparator;

public class SortAudioDirectoryPath implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        AudioDirectoryModel dd1 = (AudioDirectoryModel) o1;
        AudioDirectoryModel dd2 = (AudioDirectoryModel) o2;

        return (dd1.DirectoryPath.substring(dd1.DirectoryPath.lastIndexOf("/") + 1).compareToIgnoreCase(dd2.DirectoryPath.substring(dd2.DirectoryPath.lastIndexOf("/") + 1)));
    }
}
