/*
 * Orders video entries by the file name after the last slash, ignoring case, so "/b/Apple.mp4"
 * sorts before "/a/banana.mp4"; both arguments must be VideoFileListModel.
 */
package com.quaneria.filemanager.videocollection.videofile;

import java.util.Comparator;

public class VideoFileSortBasedFilePath implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        VideoFileListModel m1 = (VideoFileListModel) lhs;
        VideoFileListModel m2 = (VideoFileListModel) rhs;
        return m1.filePath.substring(m1.filePath.lastIndexOf("/") + 1).compareToIgnoreCase(m2.filePath.substring(m2.filePath.lastIndexOf("/") + 1));
    }

}
