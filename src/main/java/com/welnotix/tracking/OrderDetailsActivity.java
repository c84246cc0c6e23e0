/*
 * Fetches one shipment by its scanned code, shows it, and lets the user move it forward. onCreate
 * reads the "code" and "action" extras and builds a GET URL whose driver parameter is the action.
 * getDetail queues that request through AppController, parses the first entry of the response's
 * data array into an Order, and passes it to displayDetail. displayDetail colours the status area
 * and wires the DDT and advance buttons, which lead to departureShipment or deliverShipment. Each
 * of those asks for confirmation and sends its own GET. On a response it opens a success dialog
 * whose OK button calls getDetail again to refresh the screen.
 */
package com.welnotix.tracking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welnotix.tracking.model.Order;
import com.welnotix.tracking.volley.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {

    /**
     * Tag for the Volley debug logs in the error listeners. It is separate from the request tag
     * used for the queue.
     */
    public final String TAG = "VOLLEY";

    private TextView tvOrderNotFound;
    private LinearLayout lnOrderDetail;
    private TextView tvId, tvName,tvTracking,tvShipmentFrom, tvShipmentTo, tvStatus,tvExpectedStartDate,tvExpectedDeliveryDate;
    private View tvBackground;
    private Button backButton;
    private Button advanceButton;
    private Button addDdtButton;

    private String code;
    /**
     * departureShipment and deliverShipment create this dialog, and their response listeners
     * dismiss it. It stays null until the first confirmation, hence the null check in getDetail's
     * error path.
     */
    private ProgressDialog mProgressBar;
    /**
     * Either 0 or 1 from MainActivity. It is sent back as the driver parameter on every detail
     * request, including the refreshes after a status change.
     */
    private int action;
    private String act;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        init();
        // code and action are kept in fields because the success dialogs rebuild this same URL
        // later.
        code = getIntent().getStringExtra("code");
        action = getIntent().getIntExtra("action", 0);
        // Example: with code ABC and action 1, the query ends in accesskey=the
        // key&tracking=ABC&driver=1.
        String uri = getString(R.string.base_url)+getString(R.string.get_order_api)+"?accesskey="+getString(R.string.accesskey)+"&tracking="+code+"&driver="+action;
        getDetail(uri);
        // The access key is replaced by *** before logging so the key itself stays out of the
        // debug log. The request was already queued with the real URL.
        Log.d("URL: ", uri.replace("accesskey="+getString(R.string.accesskey), "accesskey=***"));
    }

    /**
     * Binds every view the display code writes to. It runs before getDetail, whose callbacks
     * expect these fields to be set.
     */
    private void init() {
        tvOrderNotFound = findViewById(R.id.tv_order_not_found);
        lnOrderDetail = findViewById(R.id.ln_order_detail);
        tvId = findViewById(R.id.tv_id);
        tvName = findViewById(R.id.tv_name);
        tvShipmentFrom = findViewById(R.id.tv_old_stock);
        tvShipmentTo = findViewById(R.id.tv_new_stock);
        tvTracking = findViewById(R.id.tv_sku);
        tvBackground = findViewById(R.id.background_status);
        tvStatus = findViewById(R.id.tv_status);
        backButton = findViewById(R.id.back_button);
        advanceButton = findViewById(R.id.advance_button);
        addDdtButton = findViewById(R.id.add_ddt_button);
        tvExpectedStartDate = findViewById(R.id.tv_arrivalprev);
        tvExpectedDeliveryDate = findViewById(R.id.tv_departureprev);
    }

    /**
     * Serves both the first load and the refresh after each status change. Results arrive
     * asynchronously on the listeners below.
     */
    public void getDetail(String url) {
        // Request a json response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response: ", response.toString());
                try {
                    // Only the first entry's Shipment object is used. A missing data key, an empty
                    // array or a missing Shipment throws JSONException, and the not-found text is
                    // shown instead.
                    JSONArray dataArray = response.getJSONArray("data");
                    JSONObject firstItem = dataArray.getJSONObject(0);
                    JSONObject shipment = firstItem.getJSONObject("Shipment");
                    Order order;
                    Type type = new TypeToken<Order>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson maps the Shipment JSON fields onto Order by name. The TypeToken yields
                    // the plain Order type here.
                    order = gson.fromJson(shipment.toString(), type);
                    if (order != null)
                        displayDetail(order);
                    else tvOrderNotFound.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    tvOrderNotFound.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // The progress dialog exists only after a departure or delivery confirmation, so
                // the first load can reach this point without one.
                Toast.makeText(getApplicationContext(), "Can't connect to server!", Toast.LENGTH_LONG).show();
                if (mProgressBar != null)
                    mProgressBar.dismiss();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new header map is built for each request, carrying only Content-Type.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
    }

    /**
     * Every request from this screen is queued with this one tag. As an instance field it is set
     * at construction, before onCreate calls getDetail.
     */
    String tag_json_obj = "json_obj_req";

    /**
     * Asks for confirmation before sending the given status-change URL, which is either the
     * status=3 advance URL or the DDT URL from displayDetail. Choosing No closes the dialog and
     * sends nothing. On Conferma, a non-cancelable progress dialog blocks input until the response
     * or error listener dismisses it.
     */
    private void departureShipment(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Modifica Stato Spedizione")
                .setMessage("Contrassegnare questa spedizione come partita?")
                .setPositiveButton("Conferma", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressBar = new ProgressDialog(OrderDetailsActivity.this);
                        mProgressBar.setCancelable(false);
                        mProgressBar.setMessage("Carico ...");
                        mProgressBar.show();
                        // Request a json response from the provided URL.
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                                url, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("Risposta: ", response.toString());
                                // Any response counts as success here. The body is only logged,
                                // not inspected, before the success dialog opens.
                                if (response != null)
                                    setDepartureSuccess();
                                else tvOrderNotFound.setVisibility(View.VISIBLE);
                                mProgressBar.dismiss();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                Toast.makeText(getApplicationContext(), "Can't connect to server!", Toast.LENGTH_LONG).show();
                                // The dialog is dismissed on failure too, since the non-cancelable
                                // dialog would otherwise keep blocking the screen.
                                mProgressBar.dismiss();

                            }
                        }) {

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/json");
                                return headers;
                            }

                        };

                        // Access the RequestQueue through your singleton class.
                        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return;


    }

    /**
     * Pressing OK rebuilds the onCreate URL from the code and action fields and calls getDetail,
     * so displayDetail redraws with the new status.
     */
    private void setDepartureSuccess() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Successo");
        alertDialog.setMessage("Spedizione Contrassegnata come partita");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String uri = getString(R.string.base_url)+getString(R.string.get_order_api)+"?accesskey="+getString(R.string.accesskey)+"&tracking="+code+"&driver="+action;
                getDetail(uri);

            }
        });

        alertDialog.show();
    }

    /**
     * Same flow as departureShipment with delivery wording. It receives the status=4 URL from the
     * advance button.
     */
    private void deliverShipment(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Modifica Stato Spedizione")
                .setMessage("Contrassegnare questa spedizione come consegnata?")
                .setPositiveButton("Conferma", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressBar = new ProgressDialog(OrderDetailsActivity.this);
                        mProgressBar.setCancelable(false);
                        mProgressBar.setMessage("Carico ...");
                        mProgressBar.show();
                        // Request a json response from the provided URL.
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                                url, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("Risposta: ", response.toString());
                                // As with departure, any response opens the success dialog.
                                if (response != null)
                                    setDeliverySuccess();
                                else tvOrderNotFound.setVisibility(View.VISIBLE);
                                mProgressBar.dismiss();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                Toast.makeText(getApplicationContext(), "Can't connect to server!", Toast.LENGTH_LONG).show();
                                // Dismissed here as well so the blocking progress dialog does not
                                // stay up after a failed request.
                                mProgressBar.dismiss();

                            }
                        }) {

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/json");
                                return headers;
                            }

                        };

                        // Access the RequestQueue through your singleton class.
                        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_json_obj);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return;


    }

    /**
     * Refreshes the same way as setDepartureSuccess once the user confirms the delivery message.
     */
    private void setDeliverySuccess() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Successo");
        alertDialog.setMessage("Spedizione Contrassegnata come consegnata");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String uri = getString(R.string.base_url)+getString(R.string.get_order_api)+"?accesskey="+getString(R.string.accesskey)+"&tracking="+code+"&driver="+action;
                getDetail(uri);

            }
        });

        alertDialog.show();
    }

    /**
     * Called on every successful fetch, so it registers the button listeners again each time, and
     * those listeners capture the final order and status. Status values 2, 3 and 4 map to waiting
     * for departure, in transit and delivered. Any other value is shown as not ready.
     */
    private void displayDetail(final Order order) {
        final int status = Integer.valueOf(order.getStatus());
        // Example: status 1 or 5 takes this branch. It hides the advance button and blanks every
        // detail field while still showing the detail panel.
        if (status > 4 || status < 2) {
            tvBackground.setBackgroundResource(R.color.AsRed);
            tvStatus.setText(R.string.not_ready);
            advanceButton.setVisibility(View.GONE);
            lnOrderDetail.setVisibility(View.VISIBLE);
            tvId.setText("");
            tvName.setText("");
            tvExpectedStartDate.setText("");
            tvExpectedDeliveryDate.setText("");
            tvShipmentFrom.setText("");
            tvShipmentTo.setText("");
            tvTracking.setText("");
        } else {
            // Each branch below replaces this background with a colour of its own.
            tvBackground.setBackgroundResource(R.color.AsGreen);
            if (status == 2) {
                tvStatus.setText(R.string.status_waiting_departure);
                tvBackground.setBackgroundColor(getResources().getColor(R.color.orange));
            }
            else if (status == 3) {
                tvStatus.setText(R.string.status_in_transit);
                tvBackground.setBackgroundColor(getResources().getColor(R.color.gold));
                // Only status 3 relabels the advance button, because its next step is delivery
                // rather than departure.
                advanceButton.setText("Segnala Consegna spedizione");
            }
            else {
                // Status 4 shows the delivered label with the delivery date appended. The shipment
                // cannot advance further, so the advance button is hidden.
                String s = getResources().getString(R.string.delivered) + " il: " + order.getApp_delivery_date();
                tvStatus.setText(s);
                tvBackground.setBackgroundColor(getResources().getColor(R.color.green));
                advanceButton.setVisibility(View.GONE);

            }
            lnOrderDetail.setVisibility(View.VISIBLE);
            tvId.setText(order.getId());
            tvName.setText(order.getCompany());
            tvExpectedStartDate.setText(order.getExpected_start_date());
            tvExpectedDeliveryDate.setText(order.getExpected_delivery_date());
            // String.valueOf lets these values be shown whatever their type.
            tvShipmentFrom.setText(String.valueOf(order.getShipment_from()));
            tvShipmentTo.setText(String.valueOf(order.getShipment_to()));
            tvTracking.setText(order.getTracking());

            // The DDT button appears only when the order has no DDT or a DDT of only whitespace;
            // otherwise it is hidden.
            if (order.getDdt()==null || order.getDdt().trim().isEmpty()) {
                addDdtButton.setVisibility(View.VISIBLE);

                addDdtButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText input = new EditText(OrderDetailsActivity.this);
                        new AlertDialog.Builder(OrderDetailsActivity.this)
                                .setTitle("Inserisci DDT")
                                .setMessage("Inserisci il numero DDT:")
                                .setView(input)
                                .setPositiveButton("Conferma", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The input is trimmed, so a value of only spaces counts
                                        // as empty and is rejected with a toast.
                                        String ddtNumber = input.getText().toString().trim();
                                        if (!ddtNumber.isEmpty()) {
                                            // The DDT number is passed through Uri.encode so
                                            // spaces or symbols stay inside one query parameter.
                                            // This URL carries no status value and goes through
                                            // the departure confirmation.
                                            String url = getString(R.string.base_url) + getString(R.string.advance_order_api) + "?accesskey=" + getString(R.string.accesskey) + "&tracking=" + order.getTracking() + "&ddt=" + Uri.encode(ddtNumber);
                                            departureShipment(url);
                                        } else {
                                            Toast.makeText(OrderDetailsActivity.this, "Il campo DDT non pu\u00f2 essere vuoto", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton("Annulla", null)
                                .show();


                    }
                });
            }else{
                addDdtButton.setVisibility(View.GONE);

            }

            advanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: at status 2 the next status is 3 and the departure flow runs. At
                    // status 3 it is 4 and the delivery flow runs. Any other value sends nothing.
                    int nextStatus = status + 1;

                    if (nextStatus == 3){
                            String url = getString(R.string.base_url)+getString(R.string.advance_order_api)+"?accesskey="+getString(R.string.accesskey)+"&tracking="+order.getTracking()+"&status="+nextStatus;
                            departureShipment(url);
                        }
                    else if (nextStatus == 4){
                        String url = getString(R.string.base_url)+getString(R.string.advance_order_api)+"?accesskey="+getString(R.string.accesskey)+"&tracking="+order.getTracking()+"&status="+nextStatus;
                        deliverShipment(url);
                    }

                }
            });
        }
        // The back button is wired after both branches, so even a not-ready order can be left with
        // it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
