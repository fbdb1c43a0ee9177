/*
 * Holds one listed folder: its absolute path and the path of one image inside it, used as the
 * thumbnail.
 */
package com.quaneria.filemanager.imagecollection.imagedirectory;

public class ImageDirectoryModel {

    public ImageDirectoryModel(String directoryPath, String imagePath){
        this.DirectoryPath = directoryPath;
        this.ImagePath = imagePath;
    }

    public String DirectoryPath;
    public String ImagePath;
}
