/*
 * Bean for one trip or request: customer name and image, pickup and drop addresses and
 * coordinates, schedule, price, note, status and the list of its packages. Values are only stored
 * and returned, with no checks or conversion. Serializing a trip also serializes its itemlist.
 * That works because ArrayList and PackageModel are both serializable. Any field added here must
 * be serializable too, or putting the trip into an intent extra fails.
 */
package com.cylemex.driver.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One trip or request as the list processes load it; travels in intents.
 */
public class TripModel implements Serializable {
    private String orderId;
    private String userid;
    private String firstName;
    private String lastName;
    private String image;
    private String fromAddress;
    private String toAddress;
    /**
     * Schedule date and time are separate strings, and no format is enforced on either.
     */
    private String scheduleDate;
    private String scheduleTime;
    private String totalPrice;
    /**
     * Coordinates are strings as set. Code that needs them as numbers must parse them, and
     * Double.parseDouble throws on null or an empty string, so unset coordinates have to be
     * checked first.
     */
    private String fromLat;
    private String fromLng;
    private String toLat;
    private String toLng;
    private String note;
    private String orderStatus;
    /**
     * The package list is stored and returned by reference. It stays null until setItemlist is
     * called, so readers should check it before iterating.
     */
    private ArrayList<PackageModel> itemlist;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getFromLat() {
        return fromLat;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public String getFromLng() {
        return fromLng;
    }

    public void setFromLng(String fromLng) {
        this.fromLng = fromLng;
    }

    public String getToLat() {
        return toLat;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public String getToLng() {
        return toLng;
    }

    public void setToLng(String toLng) {
        this.toLng = toLng;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ArrayList<PackageModel> getItemlist() {
        return itemlist;
    }

    public void setItemlist(ArrayList<PackageModel> itemlist) {
        this.itemlist = itemlist;
    }
}
