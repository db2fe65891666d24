/*
 * Acts as the first screen: it shows a non-cancelable progress dialog, checks connectivity and,
 * when online, fetches a JSON config object with Volley. If the response's success flag is true,
 * it stores four string values and starts LetWatchActivity two seconds later with them as extras;
 * otherwise it shows a toast. When offline, a dialog offers only a button that finishes the
 * activity. Every key, URL and user-facing text comes from StringLookup by numeric id.
 */
package com.sellania.yp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellania.yp.R;

import java.util.Timer;
import java.util.TimerTask;

import util.StringLookup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class SplashActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    String blogLink;
    String jsonLink;
    String bannerId;

    String configUrl;
    String interstitialId;


    /**
     * Called once per creation, from onCreate. The config URL is looked up before the connectivity
     * check.
     */
    public void loadConfig() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();

        configUrl = StringLookup.get(753789653054237090L);
        if (isOnline()) {
            JsonObjectRequest configRequest = new JsonObjectRequest(Request.Method.GET, configUrl, (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed first, so it closes whether or not the body
                            // parses.
                            progressDialog.dismiss();

                            try {
                                //Parsing the json response
                                boolean success = response.getBoolean(StringLookup.get(753789859212667298L));

                                if (success) {
                                    blogLink = response.getString(StringLookup.get(753789829147896226L));
                                    jsonLink = response.getString(StringLookup.get(753789790493190562L));
                                    bannerId = response.getString(StringLookup.get(753789751838484898L));
                                    interstitialId = response.getString(StringLookup.get(753789721773713826L));

                                    // getString throws rather than return null, so the timer is
                                    // scheduled on every parse that gets this far.
                                    if(blogLink!= null) {
                                        Timer timer = new Timer();
                                        // The task runs once, on the Timer's own background
                                        // thread, after 2000 ms. It reads the four fields at that
                                        // moment.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Fires once: end the timer's thread; start nothing once the splash is closing.
                                                timer.cancel();
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                Intent intent = new Intent(SplashActivity.this, LetWatchActivity.class);
                                                // These extra keys come from StringLookup and must
                                                // match the keys LetWatchActivity reads with
                                                // getStringExtra.
                                                intent.putExtra(StringLookup.get(753789983766718882L), blogLink);
                                                intent.putExtra(StringLookup.get(753789945112013218L), jsonLink);
                                                intent.putExtra(StringLookup.get(753789906457307554L), bannerId);
                                                intent.putExtra(StringLookup.get(753789876392536482L), interstitialId);
                                                startActivity(intent);

                                            }
                                        }, 2000);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), StringLookup.get(753789704593844642L), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure shows a long toast and dismisses the
                            // dialog. The user stays on the splash with no retry.
                            Toast.makeText(getApplicationContext(), StringLookup.get(753789678824040866L), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    });

            Volley.newRequestQueue(this).add(configRequest);
        } else {
            // When offline, no request is made. A non-cancelable dialog is shown whose only button
            // finishes the splash.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringLookup.get(753789472665610658L)).setCancelable(false)
                    .setTitle(StringLookup.get(753789309456853410L))
                    .setPositiveButton(StringLookup.get(753789253622278562L), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    //checking the network connection
    protected boolean isOnline() {
        // The service name comes from StringLookup and the result is cast to ConnectivityManager.
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(StringLookup.get(753789240737376674L));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The config load starts on every creation, including when a configuration change
        // re-creates the activity.
        loadConfig();
    }
}
