/*
 * Lists posts fetched with Volley as a JSON array from the URL in the "js" extra. Each object's
 * cover, link and title are shown through ItemAdapter in a RecyclerView inside a
 * SwipeRefreshLayout. onCreate and every swipe go through refreshItems, which starts the request
 * and empties the visible list. The response builds a new list and hands it to showItems, which
 * installs a new adapter and stops the spinner. A banner ad sits on the screen, and back presses
 * open an exit dialog.
 */
package com.sellania.yp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sellania.yp.R;

import adapters.ItemAdapter;
import models.PostItem;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private List<PostItem> items;
    private RequestQueue requestQueue;
    private JsonArrayRequest arrayRequest;
    private ItemAdapter adapter;
    private AdView adView;
    /**
     * Starts empty and is set to jsonUrl in onCreate before the first fetch. fetchItems uses
     * whatever value it holds when the request is built.
     */
    private String requestUrl = "";
    String jsonUrl;
    String bannerId;
    String interstitialId;
    private String lastUrl = "";

    /**
     * Shows the spinner, queues the request, then clears the current items and notifies the
     * adapter so the list is empty while waiting. Volley delivers the response on the main thread
     * after this method returns, so the clear always happens before the response replaces the
     * list.
     */
    private void refreshItems() {
        swipeRefresh.setRefreshing(true);
        fetchItems();
        if (items != null) {
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void fetchItems() {
        // Each successful response replaces items with a fresh list rather than appending to it,
        // so repeated refreshes never duplicate posts.
        arrayRequest = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                items = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // An entry that isn't an object, or that lacks "cover", "link" or "title", is
                    // logged and skipped while the others still load. For example, a three-element
                    // array whose second object has no "title" shows two items.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        PostItem postItem = new PostItem();
                        postItem.setCover(jsonObject.getString("cover"));
                        postItem.setLink(jsonObject.getString("link"));
                        postItem.setTitle(jsonObject.getString("title"));
                        items.add(postItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        swipeRefresh.setRefreshing(false);

                    }
                }
                showItems(items);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP failure the spinner stops and a long toast shows the error.
                // The list stays as refreshItems left it, which is empty.
                swipeRefresh.setRefreshing(false);
                Toast.makeText(MainActivity.this, "Error: " + volleyError, Toast.LENGTH_LONG).show();
            }
        });
        requestQueue = Volley.newRequestQueue(MainActivity.this);
        requestQueue.add(arrayRequest);
    }



    /**
     * Builds a new adapter and layout manager on each call and passes interstitialId to the
     * adapter. Reverse layout with stack-from-end shows the last array element at the top, so
     * entries A, B, C appear as C, B, A from top to bottom.
     */
    private void showItems(List<PostItem> items) {
        adapter = new ItemAdapter(MainActivity.this, items, interstitialId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onRefresh() {
        refreshItems();
    }

    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title and message are fixed Unicode-escaped strings. The buttons work as in
        // LetWatchActivity: positive opens the rating page, negative calls finishAffinity and
        // neutral only closes the dialog.
        builder.setMessage("\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u1015\u102e\u1038star\u1015\u1031\u1038\u1001\u1032\u1037\u1015\u102b \u1021\u102f\u1014\u103a\u1038 \u1001\u103b\u102d\u1016\u1021\u1015\u1031\u102b\u1004\u103a\u1038\u1010\u102d\u102f\u1037")
                .setTitle("\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u1015\u102e\u1038star\u1015\u1031\u1038\u1001\u1032\u1037\u1015\u102b \u1021\u102f\u1014\u103a\u1038 \u1001\u103b\u102d\u1016\u1021\u1015\u1031\u102b\u1004\u103a\u1038\u1010\u102d\u102f\u1037")
                .setCancelable(false)
                .setPositiveButton("ပေးမယ်", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // open app in google play
                        Intent rate_intent = new Intent(Intent.ACTION_VIEW);
                        rate_intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.bookreader"));
                        startActivity(rate_intent);
                    }
                })
                .setNegativeButton("နောက်မှ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishAffinity();
                    }
                })
                .setNeutralButton("မထွက်ဘူး", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner created in onCreate before the activity goes away.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        jsonUrl = getIntent().getStringExtra("js");
        bannerId = getIntent().getStringExtra("banner");
        interstitialId = getIntent().getStringExtra("ini");
        // requestUrl must be set before refreshItems, because fetchItems reads it when building
        // the request. A missing "js" extra leaves it null.
        requestUrl = jsonUrl;

        recyclerView = findViewById(R.id.recyclerviewid);

        swipeRefresh = findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(this);
        // items is created before refreshItems so that the clear has a list to work on. On this
        // first call adapter is still null, so no notify happens.
        items = new ArrayList<>();
        refreshItems();


        //Initialize Facebook ad
        adView = new AdView(this, bannerId, AdSize.RECTANGLE_HEIGHT_250);
        RelativeLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Toast.makeText(MainActivity.this, "Error: " + adError.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());

    }
}
