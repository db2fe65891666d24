/*
 * Reads four string extras (blog link, JSON link, banner id, interstitial id), shows a banner ad,
 * and lets the user switch the read button's label between two fixed texts. Tapping that button
 * forwards all four extras unchanged to ccheckview. Back, whether the hardware key or the
 * on-screen back image, always goes through showExitDialog instead of closing directly. The ad
 * view is created in onCreate and released in onDestroy.
 */
package com.sellania.yp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.sellania.yp.R;
import com.sellania.yp.activities.comics.ccheckview;

public class LetWatchActivity extends AppCompatActivity {
    Button englishButton;
    Button myanmarButton;
    Button readButton;
    ImageView backButton;
    /**
     * These fields are captured in onCreate and passed on as they are by the read button. A field
     * is null if the launching intent left that extra out.
     */
    String blogLink;
    String jsonLink;
    String bannerId;
    String interstitialId;

    private AdView adView;

    /**
     * Builds a three-button dialog that can't be dismissed by tapping outside it. The positive
     * button opens the app's rating page through an ACTION_VIEW intent, the negative button ends
     * the app's screens and the neutral button only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Give Star and Recommend My App!!!")
                .setTitle("Do You Want to Exit??")
                .setCancelable(false)
                .setPositiveButton("Rate App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // open app in google play
                        Intent rate_intent = new Intent(Intent.ACTION_VIEW);
                        rate_intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.bookreader"));
                        startActivity(rate_intent);
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // finishAffinity finishes this activity and every activity below it in the
                        // task that shares its affinity, so earlier screens such as the splash
                        // close too.
                        finishAffinity();
                    }
                })
                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        // adView is always set in onCreate; destroying it here releases the ad resources tied to
        // this activity before the activity goes away.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press never closes the screen by itself; the user has to choose in the dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letwatch_layout);
        Toast.makeText(getApplicationContext(), "This is Updated Version", Toast.LENGTH_SHORT).show();
        blogLink = getIntent().getStringExtra("bloglink");
        jsonLink = getIntent().getStringExtra("jsonlink");
        bannerId = getIntent().getStringExtra("banner");
        interstitialId = getIntent().getStringExtra("ini");
        backButton = findViewById(R.id.back);
        myanmarButton = findViewById(R.id.btn2);
        englishButton = findViewById(R.id.btn1);
        readButton = findViewById(R.id.btn3);

        //Initialize Facebook ad
        adView = new AdView(this, bannerId, AdSize.RECTANGLE_HEIGHT_250);
        RelativeLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();


        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Toast.makeText(LetWatchActivity.this, "Error: " + adError.getErrorMessage(),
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

        myanmarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is a fixed Unicode-escaped string. Only the button text changes; the
                // extras and the target screen stay the same.
                readButton.setText("\u1000\u103c\u100a\u103a\u1037\u101b\u1014\u103a \u1014\u103e\u102d\u1015\u103a\u1015\u102b");
                Toast.makeText(getApplicationContext(), "Myanmar Language Changed Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readButton.setText("Let Read Book Here");
                Toast.makeText(getApplicationContext(), "English Language Changed Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys are the same ones this activity read in onCreate, so the values pass
                // through untouched and must match what ccheckview reads.
                Intent intent = new Intent(LetWatchActivity.this, ccheckview.class);
                intent.putExtra("bloglink", blogLink);
                intent.putExtra("jsonlink", jsonLink);
                intent.putExtra("banner", bannerId);
                intent.putExtra("ini", interstitialId);
                startActivity(intent);
            }
        });
    }
}
