/*
 * Checks that the login screen's legal link opens LegalActivity and that its WebView loads the URL
 * held in the legal_link string resource.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LegalTest extends AppTestBase {

    @Test
    public void legalLinkLoadsTheLegalPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_legal).performClick();
        // The activity is built from the intent the link started, so any extras it carries reach
        // LegalActivity.
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, nextStarted()).setup().get();
        WebView webView = legal.findViewById(R.id.webview);
        assertEquals(app.getString(R.string.legal_link), shadowOf(webView).getLastLoadedUrl());
    }
}
