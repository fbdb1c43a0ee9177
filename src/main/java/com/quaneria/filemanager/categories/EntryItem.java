/*
 * Pairs a storage volume's display title with its absolute path.
 */
package com.quaneria.filemanager.categories;

public class EntryItem {
    final String title;
    final String path;

    public EntryItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

}
