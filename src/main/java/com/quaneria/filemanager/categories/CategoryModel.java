/*
 * Holds one grid cell's category display name and icon resource id.
 */
package com.quaneria.filemanager.categories;

public class CategoryModel {
    public String name;

    public Integer imgId;

    public CategoryModel(String name, Integer imgId) {
        this.name = name;
        this.imgId = imgId;
    }
}
