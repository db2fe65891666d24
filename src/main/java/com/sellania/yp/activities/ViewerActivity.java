/*
 * Shows the "link" extra inside a small inline HTML page in a WebView while loading an
 * interstitial ad with the id from "ini". A spinner dialog stays up until the ad loads, fails or
 * is dismissed, and a loaded ad is shown right away. The WebView client hides the progress bar
 * when a page finishes and replaces the page with a retry dialog on load errors. It sends most
 * link taps to other apps through ACTION_VIEW, and back key presses walk the WebView history
 * first.
 */
package com.sellania.yp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sellania.yp.R;

public class ViewerActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    ProgressDialog loadingDialog;
    String linkUrl = "";
    String htmlContent = "";
    private InterstitialAd interstitialAd;
    String interstitialId;

    /**
     * Must run after interstitialAd is created in onCreate. The error, loaded and dismissed
     * callbacks all dismiss loadingDialog, so the spinner closes whichever way the ad ends.
     */
    public void loadInterstitial() {
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                loadingDialog.dismiss();


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                loadingDialog.dismiss();

                // The ad is shown as soon as it loads rather than kept for later.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                loadingDialog.dismiss();

            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer_layout);
        linkUrl = getIntent().getStringExtra("link");
        interstitialId = getIntent().getStringExtra("ini");

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // setWebViewClient replaces any earlier client, so the subclass set later in onCreate is
        // the one that takes effect.
        webView.setWebViewClient(new WebViewClient());

        WebSettings ws = webView.getSettings();

        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);

        //Setup Progress

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("Ads Loading....");
        loadingDialog.show();


        // Initializes the ad SDK before the interstitial is created and loaded.
        AudienceNetworkAds.initialize(this);

        interstitialAd = new InterstitialAd(this, interstitialId);
        loadInterstitial();

        // Runs only on a fresh start; when the activity is re-created, this method loads nothing
        // into the WebView.
        if (savedInstanceState == null) {
            // The inline CSS gives #div1 a rounded light box. The linkUrl text is then put into
            // the markup as it is, inside a green paragraph.
            htmlContent = "<head><style>#div1 {" +
                    "border: 2px solid #f0ffff;" +
                    "padding: 2% 2%;" +
                    "background: #f0ffff;" +
                    "width: 96%;" +
                    "border-radius: 16px;" +
                    "}" +
                    "</head>" +
                    "<body>" +
                    "</style>";
            htmlContent += "<p style='color:green'>"+ linkUrl +"<br>" +
                    "</div><br>";
            webView.loadDataWithBaseURL("file:///", htmlContent, "text/html", "UTF-8", null);

        }


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On an error the method hides the progress bar and stops loading. It then steps
                // back in history if it can, blanks the page and shows a dialog whose only button
                // restarts this screen.
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }

                try {
                    webView.stopLoading();
                } catch (Exception e) {
                }

                if (webView.canGoBack()) {
                    webView.goBack();
                }

                webView.loadUrl("about:blank");
                AlertDialog alertDialog = new AlertDialog.Builder(ViewerActivity.this).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage("Check your internet connection and try again.");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // finish followed by startActivity(getIntent()) re-creates the
                                // screen with the same extras, so the ad load and the page load
                                // both run again.
                                finish();
                                startActivity(getIntent());
                            }
                        });
                alertDialog.show();
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links without a host (mailto:, tel:) must not crash here
                if(url.equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // A missing handler app is ignored. Returning true tells the WebView not to
                    // load the URL itself.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial created in onCreate before the activity goes away.
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when there is no history does the
        // normal key handling run and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
