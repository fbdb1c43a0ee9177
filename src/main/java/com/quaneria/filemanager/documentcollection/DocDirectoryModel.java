package com.quaneria.filemanager.documentcollection;

/**
 * Holds one result of the document scan, which stores the same absolute path in both fields.
 */
public class DocDirectoryModel {
    public String DirectoryPath;
    public String ImagePath;


    public DocDirectoryModel(String dirPath, String ImagePath) {
        this.DirectoryPath = dirPath;
        this.ImagePath = ImagePath;
    }
}
