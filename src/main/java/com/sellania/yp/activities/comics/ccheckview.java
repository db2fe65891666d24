/*
 * A searchable two-column grid of posts that loads a JSON blog feed, caches it and hides a main
 * screen behind a code typed into the search box. onCreate reads the feed, ad and blog addresses
 * from the launching Intent, sets up the ads and header image, and either opens MainActivity at
 * once when a code was saved before or calls loadFeed. loadFeed downloads through FeedLoadTask
 * when online, or parses the cached text when offline. Both paths end in parseFeed filling entries
 * and a new FeedAdapter copying them into filteredEntries. Search edits go through
 * FeedAdapter.filter, and a tapped card shows an interstitial ad before opening ViewerActivity.
 */
package com.sellania.yp.activities.comics;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sellania.yp.R;
import com.sellania.yp.activities.MainActivity;
import com.sellania.yp.activities.ViewerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.FeedEntry;
import data.HttpHelper;

public class ccheckview extends AppCompatActivity {
    /**
     * Full list from the latest parseFeed call; parseFeed swaps in a new list rather than clearing
     * the old one.
     */
    List<FeedEntry> entries;
    /**
     * What the grid shows; each FeedAdapter constructor replaces it with a fresh copy of entries,
     * and filter rebuilds it from entries.
     */
    List<FeedEntry> filteredEntries;
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog loadingDialog;
    FeedAdapter adapter;
    ImageView headerImage;
    boolean online = true;
    /**
     * Preferences key for the cached feed; loadFeed sets it to the blog link before any download
     * or cache read.
     */
    String cacheKey = "";

    String cacheValue = "";
    EditText searchBox;

    private AdView bannerAdView;
    private InterstitialAd interstitialAd;

    private ProgressDialog adDialog;
    ProgressDialog clickDialog;
    /**
     * All five are filled in onCreate: three straight from Intent extras, jsonLink also feeding
     * imageUrl.
     */
    String blogLink, jsonLink, bannerId, interstitialId,imageUrl;

    String[] parts;

    SharedPreferences prefs;

    public void addEntry(FeedEntry entry) {
        this.entries.add(entry);
    }

    /**
     * Back presses go here instead of closing the screen (see onBackPressed).
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means back or an outside touch won't close the dialog, so one of
        // the three buttons must be used.
        builder.setMessage("Please Give Star and Recommend My App!!!")
                .setTitle("Do You Want to Exit??")
                .setCancelable(false)
                .setPositiveButton("Rate App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW with a store address lets the system pick a store app or
                        // browser to open the app's page.
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.yp"));
                        startActivity(intent);
                    }
                })

                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // finishAffinity closes this activity and any below it in the task that
                        // share its affinity.
                        finishAffinity();

                    }

                })
                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }



    public void onBackPressed() {
        showExitDialog();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Order matters here: the lists and recyclerView must exist before loadFeed, because the
     * offline path builds the adapter right away.
     */
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.cchechview);
        this.blogLink = getIntent().getStringExtra("bloglink");
        this.jsonLink = getIntent().getStringExtra("jsonlink");
        this.bannerId = getIntent().getStringExtra("banner");
        this.interstitialId = getIntent().getStringExtra("ini");
        this.headerImage = findViewById(R.id.pass);
        AudienceNetworkAds.initialize(this);
        this.interstitialAd = new InterstitialAd(this, this.interstitialId);
        // The header image lives next to the JSON feed on the same host
        this.parts = this.jsonLink.split("yp");
        // Example: a jsonLink of "x/yp/feed" splits at its first "yp" into "x/" and "/feed",
        // giving "x/yp/ypimg.png"; with no "yp" in the link, parts[0] is the whole link.
        this.imageUrl = this.parts[0] + "yp/ypimg.png";
        Glide.with(this).load(imageUrl).into(this.headerImage);
        this.bannerAdView = new AdView(this, this.bannerId, AdSize.RECTANGLE_HEIGHT_250);
        ((RelativeLayout) findViewById(R.id.adView)).addView(this.bannerAdView);
        this.bannerAdView.loadAd();
        AdListener bannerListener = new AdListener() {
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(ccheckview.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        };
        // Only this second load carries bannerListener; its errors show as a long toast with the
        // SDK's message, and the other callbacks do nothing.
        this.bannerAdView.loadAd(this.bannerAdView.buildLoadAdConfig().withAdListener(bannerListener).build());
        this.prefs = getSharedPreferences("pref", MODE_PRIVATE);
        // Once unlocked, go straight to the main screen
        if (this.prefs.getString("password", null) != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("js", this.jsonLink);
            intent.putExtra("banner", this.bannerId);
            intent.putExtra("ini", this.interstitialId);
            // The activity isn't finished and onCreate goes on, so this screen still loads its
            // feed and stays behind MainActivity in the back stack.
            startActivity(intent);
        }
        this.swipeRefreshLayout = findViewById(R.id.swipeContainer);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ccheckview.this.isNetworkAvailable()) {
                    ccheckview.this.loadFeed();
                    return;
                }
                ccheckview.this.swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ccheckview.this.getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        this.swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        this.entries = new ArrayList<>();
        this.filteredEntries = new ArrayList<>();
        this.recyclerView = findViewById(R.id.recyclerviewid);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Called before the search box is wired up; afterTextChanged guards against the adapter
        // still being null.
        loadFeed();
        this.searchBox = findViewById(R.id.et);
        this.searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so each keystroke re-filters the whole entry list. Before the
                // first download ends there is no adapter yet, and nothing to filter.
                if (ccheckview.this.adapter != null) {
                    ccheckview.this.adapter.filter(editable.toString());
                }
            }
        });
        this.adDialog = new ProgressDialog(this);
        this.adDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.adDialog.setMessage("Showing ads....");
    }

    /**
     * Both ad objects are released before the activity goes away.
     */
    protected void onDestroy() {
        this.bannerAdView.destroy();
        this.interstitialAd.destroy();
        super.onDestroy();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The close button's listener is empty; the dialog's button closes the dialog itself.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    public String getBlogLink() {
        return this.blogLink;
    }

    /**
     * Reads "MyData" under the cacheKey field, which loadFeed sets to the blog link; returns an
     * empty string when nothing was stored.
     */
    public String getCachedFeed(String cacheKey) {
        return getSharedPreferences("MyData", MODE_PRIVATE).getString(this.cacheKey, "");
    }

    /**
     * Counts a network that is still connecting as available, and false when there is no active
     * network.
     */
    protected boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Expects feed.entry to be an array of objects with category, title.$t and content.$t. On bad
     * top-level text (such as an empty cached feed) entries stays empty. On a bad entry the method
     * returns and keeps the entries added before it.
     */
    public void parseFeed(String content) {
        this.entries = new ArrayList<>();
        try {
            JSONArray entryArray = new JSONObject(content).getJSONObject("feed").getJSONArray("entry");
            int i = 0;
            while (i < entryArray.length()) {
                try {
                    FeedEntry entry = new FeedEntry();
                    JSONObject entryObject = entryArray.getJSONObject(i);
                    JSONArray categories = entryObject.getJSONArray("category");
                    for (int j = 0; j < categories.length(); j++) {
                        // Each pass overwrites category, so an entry ends up with the term of its
                        // last category; the adapter later loads that term as an image address.
                        entry.category = categories.getJSONObject(j).getString("term");
                    }
                    entry.title = entryObject.getJSONObject("title").getString("$t");
                    entry.content = entryObject.getJSONObject("content").getString("$t");
                    addEntry(entry);
                    // The entry is already in the list, so a missing media$thumbnail only leaves
                    // thumbnailUrl unset.
                    try {
                        entry.thumbnailUrl = entryObject.getJSONObject("media$thumbnail").getString("url");
                    } catch (Exception e) {
                    }
                    i++;
                } catch (JSONException e) {
                    // Return stops the whole loop: with three entries where the second lacks
                    // "content", only the first is kept.
                    return;
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread; only the HTTP fetch runs in the
     * background.
     */
    private class FeedLoadTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            ccheckview.this.swipeRefreshLayout.setRefreshing(true);
            ccheckview.this.swipeRefreshLayout.setRefreshing(true);
            ccheckview.this.loadingDialog = new ProgressDialog(ccheckview.this);
            ccheckview.this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            ccheckview.this.loadingDialog.setMessage("......");
            // The user may close this dialog early, which is why onPostExecute checks isShowing
            // before dismissing.
            ccheckview.this.loadingDialog.setCancelable(true);
            ccheckview.this.loadingDialog.setIndeterminate(true);
            ccheckview.this.loadingDialog.show();
        }

        protected String doInBackground(String... urls) {
            // Only the first URL is used; loadFeed passes the blog link.
            return HttpHelper.get(urls[0]);
        }


        public void onPostExecute(String content) {
            // Both parsing and caching use the raw response, so the cache holds the last
            // downloaded text. A failed download (empty) keeps the cache for offline use.
            ccheckview.this.parseFeed(content);
            if (content.length() > 0) {
                ccheckview.this.cacheFeed(content);
            }
            ccheckview.this.swipeRefreshLayout.setRefreshing(false);
            // A new adapter is built on each load so it copies the freshly parsed entries; any
            // search text isn't applied again until the box changes.
            ccheckview.this.adapter = new FeedAdapter();
            ccheckview.this.recyclerView.setAdapter(ccheckview.this.adapter);
            if (ccheckview.this.loadingDialog.isShowing()) {
                ccheckview.this.loadingDialog.dismiss();
            }
        }
    }

    /**
     * The online flag records which path ran; offline it parses cached text at once,
     * synchronously, so there's no refresh spinner to stop.
     */
    public void loadFeed() {
        this.cacheKey = getBlogLink();
        if (isNetworkAvailable()) {
            this.online = true;
            new FeedLoadTask().execute(this.cacheKey);
            return;
        }
        // Offline: fall back to the last cached feed
        this.online = false;
        Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
        try {
            // With an empty cache, parseFeed throws nothing out: it catches its own JSONException,
            // so the grid just shows no cards.
            parseFeed(getCachedFeed(this.cacheKey));
            this.adapter = new FeedAdapter();
            this.recyclerView.setAdapter(this.adapter);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void cacheFeed(String content) {
        SharedPreferences.Editor editor = getSharedPreferences("MyData", MODE_PRIVATE).edit();
        editor.putString(this.cacheKey, content);
        // commit writes synchronously, so the cache is saved before the grid is rebuilt.
        editor.commit();
    }

    public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ItemViewHolder> {
        /**
         * A separate list is needed because filter clears filteredEntries, and clearing must not
         * touch entries.
         */
        public FeedAdapter() {
            List<FeedEntry> list = new ArrayList<>();
            ccheckview.this.filteredEntries = list;
            list.addAll(ccheckview.this.entries);
        }

        @Override
        public int getItemCount() {
            return ccheckview.this.filteredEntries.size();
        }

        public void filter(String query) {
            // Matching ignores case: "Ab" becomes "ab" and matches content holding "AB", "ab" or
            // "aB".
            String filter = query.toLowerCase();
            ccheckview.this.filteredEntries.clear();
            if (filter.length() == 0) {
                ccheckview.this.filteredEntries.addAll(ccheckview.this.entries);
            } else if (filter.equals("555555") || filter.equals("\u1045\u1045\u1045\u1045\u1045\u1045")) {
                // Unlock code typed into the search box: remember it and open the main screen
                // Either accepted code saves itself under "password" in "pref" and starts
                // MainActivity. The filtered list stays cleared, so the grid shows nothing until
                // the text changes again.
                SharedPreferences.Editor editor = ccheckview.this.prefs.edit();
                editor.putString("password", filter);
                editor.apply();
                Intent intent = new Intent(ccheckview.this, MainActivity.class);
                intent.putExtra("js", ccheckview.this.jsonLink);
                intent.putExtra("banner", ccheckview.this.bannerId);
                intent.putExtra("ini", ccheckview.this.interstitialId);
                ccheckview.this.startActivity(intent);
            } else {
                // Only the content text is searched, not title or category.
                for (FeedEntry entry : ccheckview.this.entries) {
                    if (entry.content.toLowerCase().contains(filter)) {
                        ccheckview.this.filteredEntries.add(entry);
                    }
                }
            }
            // Redraws the whole grid, including the unlock case where the list was left empty.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(FeedAdapter.ItemViewHolder holder, int i) {
            // The image address comes from the category term, and the card text is the content
            // with its HTML tags stripped.
            Glide.with(ccheckview.this.getApplicationContext()).load(Uri.parse(ccheckview.this.filteredEntries.get(i).category)).into(holder.imageView);
            holder.titleView.setText(Html.fromHtml(ccheckview.this.filteredEntries.get(i).content).toString());
        }

        @Override
        public FeedAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ItemViewHolder(ccheckview.this.getLayoutInflater().inflate(R.layout.card_item, parent, false));
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            TextView titleView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.maintv);
                this.imageView = itemView.findViewById(R.id.imv);
                itemView.setOnClickListener(this);
            }

            /**
             * Every tap asks for a new interstitial; the viewer opens after the ad is dismissed,
             * or at once if it fails to load.
             */
            public void onClick(View v) {
                if (ccheckview.this.isNetworkAvailable()) {
                    ccheckview.this.clickDialog = new ProgressDialog(ccheckview.this);
                    ccheckview.this.clickDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    ccheckview.this.clickDialog.setMessage("Ads Loading....");
                    ccheckview.this.clickDialog.show();
                    InterstitialAdListener adListener = new InterstitialAdListener() {
                        public void onAdClicked(Ad ad) {
                        }

                        public void onError(Ad ad, AdError adError) {

                            ccheckview.this.clickDialog.dismiss();
                            Intent intent = new Intent(ccheckview.this, ViewerActivity.class);
                            // The entry's title, not a URL field, is what ViewerActivity receives
                            // as "link".
                            intent.putExtra("link", ccheckview.this.filteredEntries.get(ItemViewHolder.this.getAdapterPosition()).title);
                            // FLAG_ACTIVITY_CLEAR_TOP: an existing ViewerActivity instance in the task
                            // is reused, and activities above it are closed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ccheckview.this.startActivity(intent);


                        }

                        public void onAdLoaded(Ad ad) {

                            ccheckview.this.clickDialog.dismiss();
                            // Loading and showing are chained: the ad is shown only once this
                            // callback reports it ready.
                            ccheckview.this.interstitialAd.show();
                        }

                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        // Reads the holder's position when the ad closes, so it uses the list as
                        // it stands then.
                        public void onInterstitialDismissed(Ad ad) {

                            ccheckview.this.clickDialog.dismiss();
                            Intent intent = new Intent(ccheckview.this, ViewerActivity.class);
                            intent.putExtra("link", ccheckview.this.filteredEntries.get(ItemViewHolder.this.getAdapterPosition()).title);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ccheckview.this.startActivity(intent);
                        }

                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    ccheckview.this.interstitialAd.loadAd(ccheckview.this.interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());
                } else if (!ccheckview.this.isNetworkAvailable()) {
                    ccheckview.this.showNoInternetDialog();
                }

            }
        }
    }
}
