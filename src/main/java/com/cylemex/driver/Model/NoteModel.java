/*
 * Holds one order row of the notes list: the customer's names, the route addresses, the status,
 * the price, the schedule, and three identifiers. Every field is a String stored and returned
 * unchanged, with no parsing or checks, and each stays null until its setter is called.
 */
package com.cylemex.driver.Model;

/**
 * One order of the notes list as GetNoteOrderList loads it.
 */
public class NoteModel {
    private String firstName;
    private String lastName;
    private String fromAddress;
    private String toAddress;
    private String orderStatus;
    /**
     * Price as text; any arithmetic must parse it first.
     */
    private String totalPrice;
    /**
     * The date and time are kept as two separate texts and never combined here.
     */
    private String scheduleDate;
    private String scheduleTime;
    /**
     * ticketId, orderId and tId are three separate fields; none is derived from another, and each
     * has its own accessors.
     */
    private String ticketId;
    private String orderId;
    private String tId;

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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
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

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }
}
