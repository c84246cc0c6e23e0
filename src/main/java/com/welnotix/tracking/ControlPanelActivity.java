/*
 * Shows a web view that loads a fixed HTTPS control panel page with JavaScript turned on.
 */
package com.welnotix.tracking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Questa Activity contiene
 * Pannello di Controllo Piattaforma Ordini
 */
public class ControlPanelActivity extends AppCompatActivity {

    private WebView webView;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        webView = findViewById(R.id.webView1);
        // JavaScript is enabled before the page loads so its scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://control-panel.example");
    }

}
