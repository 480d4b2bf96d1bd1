/*
 * Tests adding a note from the trips list. The note dialog ignores submit until the categories
 * load and rejects an empty note with an alert. It then sends the note, closes and confirms. The
 * test then opens TicketListActivity for the same order and checks that the second ticket holds
 * the chosen category as its title and the typed note as its detail.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.cylemex.driver.Adapter.TicketAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AddNoteTest extends AppTestBase {

    @Test
    public void noteOnAnOrderOpensATicketForIt() {
        login("driver@example.com");
        MyTripActivity activity = MyTripTest.openTrips(3);
        MyTripTest.card(activity.allFragment, 1).txtStart.performClick(); // order 105, Complete: "Add note"
        Dialog note = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.btnSubmit).performClick(); // categories not loaded yet: nothing happens
        assertTrue(note.isShowing());
        Spinner categories = note.findViewById(R.id.spinnerCategory);
        // Waits until the asynchronous category request has given the spinner an adapter.
        waitFor(() -> categories.getAdapter() != null);
        assertEquals(4, categories.getAdapter().getCount());
        assertEquals("Delivery issue", categories.getAdapter().getItem(0));
        // Index 1 is selected, so the ticket checked at the end should carry "Customer issue", the
        // second category, as its title.
        categories.setSelection(1);

        note.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter a note.", alertMessage());
        assertTrue(note.isShowing());

        ((EditText) note.findViewById(R.id.edtNote)).setText("Nobody at the door");
        note.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !note.isShowing());
        assertEquals("Note added successfully.", alertMessage());

        // The order's tickets, as the notes screens show them, now hold the note.
        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class,
                new Intent(app, TicketListActivity.class).putExtra("orderid", "105")).setup().get();
        waitFor(() -> tickets.ticketAdapter != null);
        // Two tickets exist after the add, and the new one is expected at position 1.
        assertEquals(2, tickets.ticketAdapter.getItemCount());
        // Running the main looper's pending tasks lets the RecyclerView lay out and bind its rows,
        // so findViewHolderForAdapterPosition returns a holder instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        TicketAdapter.MyViewHolder added = (TicketAdapter.MyViewHolder) tickets.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("Customer issue", added.txtTitle.getText().toString());
        assertEquals("Nobody at the door", added.txtDetail.getText().toString());
    }
}
