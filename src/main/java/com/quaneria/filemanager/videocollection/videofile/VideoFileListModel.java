/*
 * Holds one video file's full path plus a selection flag that starts false.
 */
package com.quaneria.filemanager.videocollection.videofile;

public class VideoFileListModel {
    public String filePath;
    public boolean isSelected;

    public VideoFileListModel(String data) {
        filePath = data;
        isSelected = false;
    }

}
