/*
 * Bean for one ticket whose fields are only set and read through accessors, without validation.
 * TicketListActivity receives a list of these in a handler message and passes it to TicketAdapter.
 * It does not implement Serializable, so unlike TripModel it cannot go into an intent extra as a
 * serializable value.
 */
package com.cylemex.driver.Model;

/**
 * One ticket of an order as GetOrderTicketsList loads it.
 */
public class TicketModel {
    private String tid;
    private String orderId;
    private String ticketid;
    private String byUserId;
    private String description;
    private String noteCategoryId;
    /**
     * Status and addedDate stay the strings set on them. No parsing or date handling happens here,
     * so any comparison or ordering is done by the reader.
     */
    private String status;
    private String addedDate;
    private String title;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTicketid() {
        return ticketid;
    }

    public void setTicketid(String ticketid) {
        this.ticketid = ticketid;
    }

    public String getByUserId() {
        return byUserId;
    }

    public void setByUserId(String byUserId) {
        this.byUserId = byUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNoteCategoryId() {
        return noteCategoryId;
    }

    public void setNoteCategoryId(String noteCategoryId) {
        this.noteCategoryId = noteCategoryId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
