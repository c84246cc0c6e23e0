/*
 * Starts a barcode scan from a button and hands the scanned value to OrderDetailsActivity. The
 * request code the scan was started with decides the integer "action" extra sent along with the
 * code: 1 for the button's scan request and 0 for request code 1. The scanned value is also shown
 * in the result text view and kept in the public code field.
 */
package com.welnotix.tracking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.tracking.barcode.BarcodeCaptureActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

public class MainActivity extends AppCompatActivity {

    /**
     * Used only when a scan returns a non-success result.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    // Request codes for the barcode capture results.
    private static final int BARCODE_READER_REQUEST_CODE = 1;
    /**
     * The button below starts the scan with this code. onActivityResult sends action 1 for it and
     * action 0 for request code 1.
     */
    private static final int BARCODE_ADD_REQUEST_CODE = 2;

    /**
     * Overwritten with the display value of each successful scan before it is forwarded.
     */
    public String code;
    ListView listView;

    private static String[] PERMISSIONS_PHONECALL={android.Manifest.permission.CALL_PHONE};
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;

    private TextView mResultTextView;

    /**
     * Initializes the UI.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);

        mResultTextView = findViewById(R.id.result_textview);

        // Scan a barcode and open the order details

        findViewById(R.id.metti_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BarcodeCaptureActivity.class);
                // The scan result comes back through onActivityResult with request code 2.
                startActivityForResult(intent, BARCODE_ADD_REQUEST_CODE);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches differ only in the action extra. Any other request code goes to the
        // superclass.
        if (requestCode == BARCODE_READER_REQUEST_CODE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    mResultTextView.setText(barcode.displayValue);
                    code = barcode.displayValue;
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("code", code);
                    intent.putExtra("action", 0);
                    startActivity(intent);
                } else mResultTextView.setText(R.string.no_barcode_captured);
            } else {
                // A non-success result only logs the status name, and the screen and the code
                // field stay unchanged.
                Log.e(LOG_TAG, String.format(getString(R.string.barcode_error_format),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        } else if (requestCode == BARCODE_ADD_REQUEST_CODE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    mResultTextView.setText(barcode.displayValue);
                    code = barcode.displayValue;
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("code", code);
                    // OrderDetailsActivity sends this value to the server as the driver parameter.
                    intent.putExtra("action", 1);
                    startActivity(intent);
                } else mResultTextView.setText(R.string.no_barcode_captured);
            } else {
                Log.e(LOG_TAG, String.format(getString(R.string.barcode_error_format),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        } else super.onActivityResult(requestCode, resultCode, data);

    }

}
