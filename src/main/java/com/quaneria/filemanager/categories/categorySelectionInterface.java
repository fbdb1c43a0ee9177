/*
 * Callback for a tapped category, given its adapter position in the grid.
 */
package com.quaneria.filemanager.categories;

public interface categorySelectionInterface {
    void selectPos(int pos);
}
