/*
 * Holds one audio file's absolute path and a selection flag that starts false.
 */
package com.quaneria.filemanager.audiocollection.audiofile;

public class AudioFileListModel {
    public AudioFileListModel(String file) {
        filePath = file;
        isSelected = false;
    }

    public String filePath;
    public boolean isSelected;

}
