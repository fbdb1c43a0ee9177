/*
 * Serializable file path with a selection flag that starts false.
 */
package com.quaneria.filemanager.screenshotcollection;

import java.io.Serializable;

public class ScreenShotListModel implements Serializable {

    public String filePath;
    public boolean isSelected;

    public ScreenShotListModel(String filePath) {
        this.filePath = filePath;
        isSelected = false;
    }
}
