/*
 * Before each test a new ShipmentServer is read from the data file and started, and after it the
 * server is stopped; it keeps changes only in memory, so each test starts from the file's values.
 * Tests open OrderDetailsActivity with a code and action 1, wait for one of three outcomes, then
 * read views, press dialog buttons and check what the server stored. Volley answers on the main
 * looper, so every wait idles that looper in a loop until its condition holds.
 */
package com.welnotix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import shipmentserver.ShipmentServer;

/**
 * Looks shipments up and advances them through the shipment server stand-in, on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    private ShipmentServer server;
    /**
     * Replaced by each open, so a test that opens several codes always reads the latest screen.
     */
    private OrderDetailsActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ShipmentServer(Path.of("stubs/server/shipments.tsv"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper, where Volley delivers, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the condition is checked after idling and before the time check, so
        // a condition met in the last pass still returns.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Posted callbacks, Volley's deliveries among them, run here only when the main looper
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Leaves time for Volley's network threads to receive the answer before the next pass.
            Thread.sleep(20);
        }
    }

    private void open(String code) throws InterruptedException {
        // Action 1 is what MainActivity sends after a scan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("code", code).putExtra("action", 1);
        activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // Outcomes: detail layout shown, not-found view shown, or any toast, which is how a failed
        // connection appears.
        waitFor(() -> shown(R.id.ln_order_detail) || shown(R.id.tv_order_not_found)
                || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int statusColour() {
        // The status background must be a plain ColorDrawable; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) activity.findViewById(R.id.background_status).getBackground()).getColor();
    }

    /** Waits for the dialog with this title and presses one of its buttons. */
    private AlertDialog press(String title, int button) throws InterruptedException {
        // Matching the title matters because an earlier dialog stays the latest until a new one is
        // shown; for example the success dialog appears only after the server answers.
        // String.valueOf turns a null title into "null", which matches no title used here.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so callers can use assertSame to check that no later dialog replaced it.
        return dialog;
    }

    private void confirmAndReload(String question) throws InterruptedException {
        press(question, DialogInterface.BUTTON_POSITIVE);
        // The success dialog follows the server's answer; callers then wait for the screen to show
        // the stored values.
        press("Successo", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void showsAKnownShipment() throws Exception {
        // Values come from the data file; TRK002 starts waiting for departure, which the test
        // expects in orange with the advance button shown.
        open("TRK002");
        assertEquals("102", text(R.id.tv_id));
        assertEquals("Bianchi Logistica", text(R.id.tv_name));
        assertEquals("2026-12-18", text(R.id.tv_arrivalprev));
        assertEquals("2026-12-19", text(R.id.tv_departureprev));
        assertEquals("Bologna", text(R.id.tv_old_stock));
        assertEquals("Firenze", text(R.id.tv_new_stock));
        assertEquals("TRK002", text(R.id.tv_sku));
        assertEquals(activity.getString(R.string.status_waiting_departure), text(R.id.tv_status));
        assertEquals(activity.getColor(R.color.orange), statusColour());
        assertTrue(shown(R.id.advance_button));
    }

    @Test
    public void eachStatusShowsItsOwnBranch() throws Exception {
        // Three stored statuses in turn: in transit (gold, delivery button), delivered (green,
        // date appended, no button), and not ready (AsRed, empty id, no button).
        open("TRK003");
        assertEquals(activity.getString(R.string.status_in_transit), text(R.id.tv_status));
        assertEquals(activity.getColor(R.color.gold), statusColour());
        assertEquals("Segnala Consegna spedizione", text(R.id.advance_button));

        open("TRK004");
        assertEquals(activity.getString(R.string.delivered) + " il: 2026-12-12", text(R.id.tv_status));
        assertEquals(activity.getColor(R.color.green), statusColour());
        assertEquals(View.GONE, activity.findViewById(R.id.advance_button).getVisibility());

        open("TRK001");
        assertEquals(activity.getString(R.string.not_ready), text(R.id.tv_status));
        assertEquals(activity.getColor(R.color.AsRed), statusColour());
        assertEquals("", text(R.id.tv_id));
        assertEquals(View.GONE, activity.findViewById(R.id.advance_button).getVisibility());
    }

    @Test
    public void anUnknownCodeShowsNotFound() throws Exception {
        open("NOPE");
        assertTrue(shown(R.id.tv_order_not_found));
    }

    @Test
    public void noServerShowsCantConnect() throws Exception {
        // Stopped before opening, so the connection is refused and only the toast appears.
        server.stop();
        open("TRK002");
        assertEquals("Can't connect to server!", ShadowToast.getTextOfLatestToast());
        // Started again so the server is running, as the other tests leave it, when stopServer
        // runs.
        server.start();
    }

    @Test
    public void departureIsStoredAndShownAfterTheReload() throws Exception {
        open("TRK002");
        activity.findViewById(R.id.advance_button).performClick();
        confirmAndReload("Modifica Stato Spedizione");
        // The reload is asynchronous, so the test waits for the new text; TRK002's status goes
        // from 2 to 3.
        waitFor(() -> text(R.id.tv_status).equals(activity.getString(R.string.status_in_transit)));
        assertEquals("3", server.shipment("TRK002").get("status"));
        assertEquals(activity.getColor(R.color.gold), statusColour());
        assertEquals("Segnala Consegna spedizione", text(R.id.advance_button));
    }

    @Test
    public void deliveryIsStoredAndShownAfterTheReload() throws Exception {
        open("TRK003");
        activity.findViewById(R.id.advance_button).performClick();
        confirmAndReload("Modifica Stato Spedizione");
        // The server writes today's date when a status becomes 4, so TRK003 goes from 3 to 4 with
        // that date.
        String today = LocalDate.now().toString();
        waitFor(() -> text(R.id.tv_status).equals(activity.getString(R.string.delivered) + " il: " + today));
        assertEquals("4", server.shipment("TRK003").get("status"));
        assertEquals(today, server.shipment("TRK003").get("app_delivery_date"));
        assertEquals(View.GONE, activity.findViewById(R.id.advance_button).getVisibility());
    }

    @Test
    public void aDdtNumberIsStoredAndHidesItsButton() throws Exception {
        open("TRK002");
        assertTrue(shown(R.id.add_ddt_button));
        activity.findViewById(R.id.add_ddt_button).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(" DDT 77 ");
        press("Inserisci DDT", DialogInterface.BUTTON_POSITIVE);
        confirmAndReload("Modifica Stato Spedizione");
        waitFor(() -> !shown(R.id.add_ddt_button));
        assertEquals("DDT 77", server.shipment("TRK002").get("ddt"));
        // A DDT change sends ddt only, so the status stays 2.
        assertEquals("2", server.shipment("TRK002").get("status"));
    }

    @Test
    public void noAndAnEmptyDdtSendNothing() throws Exception {
        open("TRK002");
        activity.findViewById(R.id.advance_button).performClick();
        AlertDialog confirmation = press("Modifica Stato Spedizione", DialogInterface.BUTTON_NEGATIVE);
        // The same dialog is still the latest, so refusing opened nothing further, and the status
        // below is unchanged.
        assertSame(confirmation, ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.add_ddt_button).performClick();
        AlertDialog ddt = press("Inserisci DDT", DialogInterface.BUTTON_POSITIVE);
        // An empty DDT only shows a toast: the same dialog stays the latest and the server keeps
        // its empty ddt.
        assertEquals("Il campo DDT non pu\u00f2 essere vuoto", ShadowToast.getTextOfLatestToast());
        assertSame(ddt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2", server.shipment("TRK002").get("status"));
        assertEquals("", server.shipment("TRK002").get("ddt"));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open("TRK002");
        activity.findViewById(R.id.back_button).performClick();
        // The back button is expected to call finish().
        assertTrue(activity.isFinishing());
    }
}
