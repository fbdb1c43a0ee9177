/*
 * Receives the adapter position of a tapped or long-pressed video row.
 */
package com.quaneria.filemanager.videocollection.videofile;

public interface fileSelectionInterface {
    public void selectPos(int position);

    public void selectPosLongPress(int position);
}
