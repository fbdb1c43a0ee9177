/*
 * Holds one image file's path for a list row, and can be written with standard Java serialization.
 */
package com.quaneria.filemanager.imagecollection.files;

import java.io.Serializable;

public class FileListModel implements Serializable {

    public String filePath;
    public boolean isSelected;

    public FileListModel(String filePath) {
        this.filePath = filePath;
        this.isSelected = false;
    }
}
