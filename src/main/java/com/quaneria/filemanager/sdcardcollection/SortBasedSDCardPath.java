/*
 * Orders models by the name after the last '/', ignoring case, so "/b/alpha" sorts before
 * "/a/Zeta" whatever their folders are.
 */
package com.quaneria.filemanager.sdcardcollection;

import java.util.Comparator;

public class SortBasedSDCardPath implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {


        SDCardListModel dd1 = (SDCardListModel) arg0;
        SDCardListModel dd2 = (SDCardListModel) arg1;

        return dd1.filePath.substring(dd1.filePath.lastIndexOf("/") + 1).compareToIgnoreCase(dd2.filePath.substring(dd2.filePath.lastIndexOf("/") + 1));
    }
}
