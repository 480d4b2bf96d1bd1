/*
 * Holds one message of a conversation: the sender's names and id, the receiver's names and id, the
 * text, the added date and an isAdmin value. Every field is a String that is stored and returned
 * unchanged, with no parsing or checks, and each one stays null until its setter is called.
 */
package com.cylemex.driver.Model;

/**
 * One message of a ticket's conversation as GetConversationList loads it.
 */
public class ConversationModel {
    /**
     * Kept as received text; nothing here parses or formats it.
     */
    private String addedDate;
    private String comments;
    private String fromFirstName;
    private String fromLastName;
    private String fromUserId;
    /**
     * A String, not a boolean; no value is checked or converted here.
     */
    private String isAdmin;
    private String toFirstName;
    private String toLastName;
    private String toUserId;

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFromFirstName() {
        return fromFirstName;
    }

    public void setFromFirstName(String fromFirstName) {
        this.fromFirstName = fromFirstName;
    }

    public String getFromLastName() {
        return fromLastName;
    }

    public void setFromLastName(String fromLastName) {
        this.fromLastName = fromLastName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getToFirstName() {
        return toFirstName;
    }

    public void setToFirstName(String toFirstName) {
        this.toFirstName = toFirstName;
    }

    public String getToLastName() {
        return toLastName;
    }

    public void setToLastName(String toLastName) {
        this.toLastName = toLastName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
