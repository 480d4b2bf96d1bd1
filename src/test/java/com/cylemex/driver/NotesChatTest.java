/*
 * Walks one driver from the notes list to that note's tickets and on to a chat. It checks the text
 * each screen shows and the intent each click starts, then sends one message and tries a blank
 * one. Each screen is built with Robolectric from the intent the previous click started, which
 * nextStarted returns. The test changes the process default time zone, so restoreZone puts back
 * the zone captured when the instance was created, keeping later tests on the original zone.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NotesChatTest extends AppTestBase {

    /**
     * Captured when the instance is constructed, before the test body changes the default, so the
     * After hook has the zone to restore.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // JUnit runs After methods even when an assertion fails, so a failed run still does not
        // leak the other zone into later tests.
        TimeZone.setDefault(zone);
    }

    @Test
    public void notesLeadToTicketsAndASentChatMessage() {
        login("driver@example.com");
        // A zone west of UTC still shows the stored days.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));

        NotesListActivity notes = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        // The list must hold exactly one note, and index 0 is its card.
        View card = row(notes, 1, 0);
        assertEquals("Carlos Lopez", ((TextView) card.findViewById(R.id.txtName)).getText().toString());
        assertEquals("June 01st, 2024", ((TextView) card.findViewById(R.id.txtDate)).getText().toString());
        card.findViewById(R.id.llMain).performClick();
        Intent tickets = nextStarted();
        assertEquals(TicketListActivity.class.getName(), tickets.getComponent().getClassName());
        // The order id travels to the ticket list as a string extra, not a number.
        assertEquals("105", tickets.getStringExtra("orderid"));

        TicketListActivity ticketList = Robolectric.buildActivity(TicketListActivity.class, tickets).setup().get();
        View ticket = row(ticketList, 1, 0);
        assertEquals("Box was wet on arrival", ((TextView) ticket.findViewById(R.id.txtDetail)).getText().toString());
        assertEquals("01st June 2024", ((TextView) ticket.findViewById(R.id.txtDate)).getText().toString());
        ticket.findViewById(R.id.llMain).performClick();
        Intent chatIntent = nextStarted();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());

        // On a device the message field holds the focus that the chat's answer handler reads.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatIntent).create();
        ChatActivity chat = controller.get();
        // Done after create() but before start() and resume(), so the view exists while the later
        // lifecycle steps have not run yet.
        shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.edtSend));
        controller.start().resume().visible();
        // Two stored messages are loaded, and rows 0 and 1 follow adapter order.
        assertEquals("The box got wet in the rain.", message(row(chat, 2, 0)));
        assertEquals("Thanks, we will contact the customer.", message(row(chat, 2, 1)));

        ((TextView) chat.findViewById(R.id.edtSend)).setText("  Dried it and delivered  ");
        chat.findViewById(R.id.btnSend).performClick();
        // The typed text has spaces on both sides, but the new third row shows it trimmed, and the
        // input field is emptied afterwards.
        assertEquals("Dried it and delivered", message(row(chat, 3, 2)));
        assertEquals("", text(chat, R.id.edtSend));

        // A blank message starts no SendMessageProcess (no progress dialog), and the chat stays as it is.
        Dialog last = ShadowDialog.getLatestDialog();
        ((TextView) chat.findViewById(R.id.edtSend)).setText("   ");
        chat.findViewById(R.id.btnSend).performClick();
        // The same dialog object is still the latest, so the blank send showed no new dialog.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(3, list(chat).getAdapter().getItemCount());
    }

    private static RecyclerView list(Activity activity) {
        // Shared by row and by the final item-count check.
        return activity.findViewById(R.id.recycler_view);
    }

    /** Waits until the screen's list holds the given count, lays it out and returns one row. */
    private static View row(Activity activity, int count, int index) {
        RecyclerView list = list(activity);
        // The adapter is null until the screen's load sets it, so that is checked before the
        // count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // The list is measured and laid out by hand at 1080 by 5000 pixels so that its rows are
        // attached as children and can be fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // getChildAt indexes attached children, which match adapter positions here because the
        // tall frame, laid out from the top, holds each row of these short lists.
        return list.getChildAt(index);
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.txtMessage)).getText().toString();
    }
}
