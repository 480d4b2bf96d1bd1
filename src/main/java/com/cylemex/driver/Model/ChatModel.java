/*
 * Holds one chat thread as a note id, a ticket id and its list of conversation messages.
 */
package com.cylemex.driver.Model;

import java.util.ArrayList;

public class ChatModel {
    private  String NoteId;
    private String ticketId ;
    /**
     * The list is non-null by default, so getChatList can be iterated before setChatList is
     * called, and the setter swaps in the given list.
     */
    private ArrayList<ConversationModel> chatList = new ArrayList<>();

    public String getNoteId() {
        return NoteId;
    }

    public void setNoteId(String noteId) {
        NoteId = noteId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public ArrayList<ConversationModel> getChatList() {
        return chatList;
    }

    public void setChatList(ArrayList<ConversationModel> chatList) {
        this.chatList = chatList;
    }
}
