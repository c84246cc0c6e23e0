/*
 * Drives MainActivity under Robolectric: clicks the scan button, reads what ShadowActivity
 * recorded as started, and feeds a result back through receiveResult as if BarcodeCaptureActivity
 * had finished. Started activities are only recorded, never run.
 */
package com.welnotix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.tracking.barcode.BarcodeCaptureActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final ShadowActivity shadow = shadowOf(activity);

    /**
     * Returns the capture intent, which receiveResult needs in order to match the pending request.
     */
    private Intent pressScan() {
        activity.findViewById(R.id.metti_stock).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        // The click also recorded the capture intent as a plain started activity; without
        // clearing, getNextStartedActivity below would return it before the details intent.
        shadow.clearNextStartedActivities();
        return capture;
    }

    @Test
    public void startsOnTheScanButtonWhichOpensTheCapture() {
        Button button = activity.findViewById(R.id.metti_stock);
        assertEquals(activity.getString(R.string.scan_add_barcode_button), button.getText().toString());

        button.performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(BarcodeCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // 2 is the request code under which MainActivity waits for the capture result.
        assertEquals(2, started.requestCode);
    }

    @Test
    public void aScannedBarcodeOpensItsShipmentAndNoDataShowsAMessage() {
        Barcode barcode = new Barcode();
        barcode.displayValue = "TRK002";
        // Traced: displayValue "TRK002" is shown in result_textview and sent to
        // OrderDetailsActivity as "code", with "action" 1.
        shadow.receiveResult(pressScan(), CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));
        TextView result = activity.findViewById(R.id.result_textview);
        assertEquals("TRK002", result.getText().toString());
        Intent details = shadow.getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("TRK002", details.getStringExtra("code"));
        assertEquals(1, details.getIntExtra("action", -1));

        // The same SUCCESS code with no intent counts as no barcode: a message and nothing
        // started.
        shadow.receiveResult(pressScan(), CommonStatusCodes.SUCCESS, null);
        assertEquals(activity.getString(R.string.no_barcode_captured), result.getText().toString());
        assertNull(shadow.getNextStartedActivity());
    }
}
