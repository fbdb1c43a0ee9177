/*
 * Holds one folder found by the scan: its absolute path and the path of a video in it used as the
 * row thumbnail.
 */
package com.quaneria.filemanager.videocollection.videodirectory;

public class VideoDirectoryModel {

    public String DirectoryPath;
    public String ImagePath;


    public VideoDirectoryModel(String DirectoryPath,String ImagePath){
        this.DirectoryPath = DirectoryPath;
        this.ImagePath = ImagePath;
    }
}
