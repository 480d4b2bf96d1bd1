/*
 * Checks the forgotten-password flow reached from the login screen's link: a registered address
 * leads to the email-sent screen, while empty, malformed or unknown addresses keep the user on the
 * form. open goes through LoginActivity so the screen is built from the intent the link really
 * starts, and submit fills the email field and taps submit.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordTest extends AppTestBase {

    @Test
    public void forgotLinkSendsTheMailAndLeadsBackToLogin() {
        ForgetPasswordActivity screen = open();
        submit(screen, "driver@example.com");
        // EmailSentActivity is built from the intent started once the submit is answered, and the
        // form finishes at the same time.
        Activity sent = Robolectric.buildActivity(EmailSentActivity.class, nextStarted()).setup().get();
        assertTrue(screen.isFinishing());
        sent.findViewById(R.id.txt_Login).performClick();
        assertTrue(sent.isFinishing());
    }

    @Test
    public void emptyMalformedAndUnknownEmail() {
        ForgetPasswordActivity screen = open();
        TextInputLayout layout = screen.findViewById(R.id.input_layout_email);
        submit(screen, "");
        // Empty input is caught before any request and reported on the TextInputLayout, not in an
        // alert.
        assertEquals(app.getString(R.string.err_msg_email), layout.getError().toString());
        // nobody@ passes the empty check but fails the format check, giving the second error text.
        submit(screen, "nobody@");
        assertEquals(app.getString(R.string.err_msg_valid_email), layout.getError().toString());
        submit(screen, "nobody@example.com");
        // A well-formed but unregistered address is refused by BackendServer, whose message the
        // alert shows as sent.
        assertEquals("This email is not registered.", alertMessage());
        assertFalse(screen.isFinishing());
    }

    private ForgetPasswordActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgetpw).performClick();
        return Robolectric.buildActivity(ForgetPasswordActivity.class, nextStarted()).setup().get();
    }

    private static void submit(ForgetPasswordActivity screen, String email) {
        ((TextView) screen.findViewById(R.id.input_email)).setText(email);
        screen.findViewById(R.id.btn_submit).performClick();
    }
}
