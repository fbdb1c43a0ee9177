/*
 * Callbacks through which a list row reports a tap or long press by its position.
 */
package com.quaneria.filemanager.imagecollection.files;

public interface fileSelectionInterface {

    void selectPos(int _position);
    void selectPosLongPress(int _position);
}
