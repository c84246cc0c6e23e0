/*
 * Starts ControlPanelActivity under Robolectric and checks that its WebView has JavaScript on and
 * was last asked to load the control panel address.
 */
package com.welnotix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelActivityTest {

    @Test
    public void loadsTheControlPanelWithJavaScript() {
        ControlPanelActivity activity = Robolectric.setupActivity(ControlPanelActivity.class);
        WebView webView = activity.findViewById(R.id.webView1);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The shadow only records the URL passed to loadUrl, so no network is needed.
        assertEquals("https://control-panel.example", shadowOf(webView).getLastLoadedUrl());
    }
}
