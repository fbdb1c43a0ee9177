/*
 * Holds one download's file path for a list row, and can be written with standard Java
 * serialization.
 */
package com.quaneria.filemanager.downloadcollection;

import java.io.Serializable;

public class DownloadListModel implements Serializable {

    public String filePath;
    public boolean isSelected;

    public DownloadListModel(String filePath) {
        this.filePath = filePath;
        this.isSelected = false;
    }
}
