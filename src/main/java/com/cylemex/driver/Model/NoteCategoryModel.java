/*
 * Holds one note category as an id and a name, both Strings stored and returned unchanged.
 */
package com.cylemex.driver.Model;

/**
 * One note category as GetNoteCategoryList loads it.
 */
public class NoteCategoryModel {
    private String id;
    private String categoryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
