/*
 * Plain holder for one package's name, size, weight, description, quantity, estimate and image
 * lists, set and read only through accessors with no checks. It is Serializable so that a
 * TripModel holding a list of these can itself be serialized into an intent extra. A field of a
 * type that is not serializable added here would make that fail at run time.
 */
package com.cylemex.driver.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One package of a trip; Image and ImageThumb hold the image URLs.
 */
public class PackageModel implements Serializable {
    private String packageName;
    /**
     * Dimensions, weight, quantity and estimate are kept as text exactly as set. Nothing here
     * parses them, so any unit or number format is up to the code that reads them.
     */
    private String width;
    private String height;
    private String weight;
    private String length;
    private String description;
    private String quantity;
    private String estimateAmount;
    /**
     * The image lists are stored by reference. setImage and setImageThumb keep the caller's list,
     * and the getters return that same list, so a change made through either side is shared.
     */
    private ArrayList<String> image;
    private ArrayList<String> imageThumb;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getEstimateAmount() {
        return estimateAmount;
    }

    public void setEstimateAmount(String estimateAmount) {
        this.estimateAmount = estimateAmount;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    public void setImage(ArrayList<String> image) {
        this.image = image;
    }

    public ArrayList<String> getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(ArrayList<String> imageThumb) {
        this.imageThumb = imageThumb;
    }
}
