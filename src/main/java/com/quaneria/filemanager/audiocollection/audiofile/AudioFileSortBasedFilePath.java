/*
 * Orders audio entries case-insensitively by file name, as a raw Comparator that casts both
 * arguments to AudioFileListModel.
 */
package com.quaneria.filemanager.audiocollection.audiofile;

import java.util.Comparator;

public class AudioFileSortBasedFilePath implements Comparator {
    public int compare(Object o1, Object o2) {
        AudioFileListModel cc1 = (AudioFileListModel) o1;
        AudioFileListModel cc2 = (AudioFileListModel) o2;
        // Only the part after the last '/' is compared, so "/x/beta.mp3" sorts before
        // "/a/Gamma.mp3".
        return ((cc1.filePath.substring(cc1.filePath.lastIndexOf("/") + 1)).compareToIgnoreCase(cc2.filePath.substring(cc2.filePath.lastIndexOf("/") + 1)));
    }
}
