/*
 * Callback through which a list row reports the position that was tapped.
 */
package com.quaneria.filemanager.imagecollection.imagedirectory;

public interface imgDirSelectionInterface {
    void selectPos(int pos);
}
