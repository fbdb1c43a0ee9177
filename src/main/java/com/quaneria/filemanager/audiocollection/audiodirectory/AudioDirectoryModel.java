/*
 * Pairs one folder holding audio with the path of the first audio file found in it.
 */
package com.quaneria.filemanager.audiocollection.audiodirectory;

public class AudioDirectoryModel {

    public String DirectoryPath, ImagePath;

    public AudioDirectoryModel(String dppath, String path) {
        this.DirectoryPath = dppath;
        this.ImagePath = path;
    }
}
