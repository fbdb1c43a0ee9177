/*
 * Holds one absolute file path for a list row, with isSelected starting false.
 */
package com.quaneria.filemanager.sdcardcollection;

import java.io.Serializable;

public class SDCardListModel implements Serializable {

    public String filePath;
    public boolean isSelected;

    public SDCardListModel(String mFile) {
        this.filePath = mFile;
        isSelected = false;
    }
}
