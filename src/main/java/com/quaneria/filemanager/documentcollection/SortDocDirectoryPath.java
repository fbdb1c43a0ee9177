package com.quaneria.filemanager.documentcollection;

import java.util.Comparator;

/**
 * Orders DocDirectoryModel items by the text after the last slash, ignoring case, so
 * "/b/apple.doc" sorts before "/a/Zed.txt"; any other argument type throws ClassCastException.
 */
public class SortDocDirectoryPath implements Comparator{
    @Override
    public int compare(Object first, Object second) {
        DocDirectoryModel s1 = (DocDirectoryModel) first;
        DocDirectoryModel s2 = (DocDirectoryModel) second;
        String name1 = s1.DirectoryPath.substring(s1.DirectoryPath.lastIndexOf("/") + 1);
        String name2 = s2.DirectoryPath.substring(s2.DirectoryPath.lastIndexOf("/") + 1);
        return name1.compareToIgnoreCase(name2);
    }
}
