/*
 * Declares tap and long-press callbacks that take a row position.
 */
package com.quaneria.filemanager.audiocollection.audiofile;

public interface audiofileSelectionInterface {
    void selectPos(int pos);
    void selectPosLongPress(int pos);
}
