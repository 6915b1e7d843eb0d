/*
 * Main menu screen: on creation it prepares the bundled database, checks whether to show the
 * rate-app dialog, subscribes to push topics, and loads a banner and an interstitial ad unless the
 * "adsRemoved2020" preference is set. Each of the five buttons opens another screen. The options
 * button shows the loaded interstitial first and opens the options screen once the ad closes or
 * fails to show. The static getAndSavePreferredOptions copies the sound, timer and answer flags
 * from the database's options table into the Globals singleton.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;

public class QuizActivity extends Activity {
    /**
     * Null until the load callback delivers an ad, and set back to null after a failed load or
     * once the ad has been shown.
     */
    InterstitialAd interstitialAd;
    String adIDinter;
    Context context;
    AdView adView;
    AdRequest adRequest;
    FrameLayout adContainerView;

    SharedPreferences preferences;
    /**
     * Read once in onCreate; it gates both the banner and the showing of the interstitial.
     */
    boolean adsRemoved;


    /**
     * Static, so other classes read them through getScreenWidth and getScreenHeight without
     * holding this activity.
     */
    public static int screenwidth;
    public static int screenheight;
    Button levelButton;
    Button optionsButton;
    Button statisticsButton;
    Button infoButton;
    Button questionOfTheDayButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        context = QuizActivity.this;

        levelButton = findViewById(R.id.button1);
        optionsButton = findViewById(R.id.button2);
        statisticsButton = findViewById(R.id.button3);
        infoButton = findViewById(R.id.button4);
        questionOfTheDayButton = findViewById(R.id.button5);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adsRemoved = preferences.getBoolean("adsRemoved2020", false);
        adContainerView = findViewById(R.id.ad_view_container);
        adIDinter = getResources().getString(R.string.adidinter);

        // With false the earlier "agree" state is kept, so the dialog can only appear once 3
        // install days and 3 launches have passed.
        rateAppRequest(false, 3, 3);
        // Runs before any click listener is attached, so no button press can happen before the
        // database copy has been attempted.
        copyDB();
        setupNotifications();

        // Load the banner once the container has been laid out
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout, when the container is measured; adsRemoved was
                        // already read above.
                        if (!adsRemoved) {
                            loadBanner();
                        }

                    }
                });
        adRequest = new AdRequest.Builder().build();
        // The interstitial is requested even when ads are removed; the options button checks
        // adsRemoved before showing it.
        InterstitialAd.load(this, adIDinter, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interAd) {
                interstitialAd = interAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });


        levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Level.class);
                // The menu finishes right after starting Level, so it is not left on the back
                // stack.
                startActivityForResult(i, 111);
                QuizActivity.this.finish();
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!adsRemoved) {
                    // Null when the ad has not loaded yet, failed to load, or was already shown
                    // once in this activity.
                    if(interstitialAd != null) {
                        interstitialAd.show(QuizActivity.this);
                        // Both the dismiss and the show-failure callbacks open Optionen, so the
                        // user reaches the options screen either way.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Intent i = new Intent(context, Optionen.class);
                                startActivity(i);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Intent i = new Intent(context, Optionen.class);
                                startActivity(i);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing it means later clicks go straight to Optionen, because
                                // this activity requests no new interstitial.
                                interstitialAd = null;
                            }
                        });

                    } else {
                        Intent i = new Intent(context, Optionen.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(view.getContext(), Optionen.class);
                    startActivity(i);
                }

            }
        });

        statisticsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Statistics.class);
                startActivity(i);
            }

        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Info.class);
                startActivity(i);
            }

        });

        questionOfTheDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), FrageDesTages.class);
                startActivity(i);
            }
        });
    }

    /**
     * Replaces anything in the container with a new adaptive banner whose size matches the current
     * screen width.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adadaptive1));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();


        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp, which the adaptive size needs; for example 1080
     * px at density 2.625 gives (int) 411.43 = 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each flag is only set to true when its column is 1; a value of 0 leaves the Globals flag
     * unchanged rather than clearing it.
     */
    public static void getAndSavePreferredOptions() {
        String myPath = Globals.getInstance().getDBPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath,
                null, SQLiteDatabase.OPEN_READWRITE);
        String query;
        Cursor c;
        query = "SELECT * FROM options";
        c = db.rawQuery(query, null);
        // Only the first row of the options table is read, so the table must hold at least one
        // row.
        c.moveToPosition(0);
        int sound = c.getInt(c.getColumnIndex("sound"));
        int timer = c.getInt(c.getColumnIndex("timer"));
        int answerPref = c.getInt(c.getColumnIndex("showAnswers"));
        if (sound == 1) {
            Globals.getInstance().setSoundPref(true);
        }
        if (timer == 1) {
            Globals.getInstance().setTimerPref(true);
        }
        if (answerPref == 1) {
            Globals.getInstance().setAnswerPref(true);
        }
        c.close();
        db.close();
    }

    /**
     * The reminder interval is 2, a "later" button is offered, and the listener only logs the
     * index of the pressed button.
     */
    private void rateAppRequest(boolean launchRateDialogAlways, int neededInstallDays, int neededLaunchTimes) {
        if (launchRateDialogAlways) {
            AppRate.with(context)
                    .clearAgreeShowDialog();
        }
        AppRate.with(context)
                .setInstallDays(neededInstallDays)
                .setLaunchTimes(neededLaunchTimes)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(QuizActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();
        // Shows the dialog only if the install-day, launch-count and reminder conditions set above
        // are all met.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Uses the application context so the helper does not hold this activity; the helper is closed
     * only when createDataBase returns false.
     */
    public void copyDB() {
        DataBaseHelper myDbHelper = new DataBaseHelper(getApplicationContext(), 0, 0);
        try {
            boolean exists = myDbHelper.createDataBase();
            if (!exists) {
                myDbHelper.close();
            }

        } catch (IOException ioe) {
            // An I/O failure is rethrown as an Error, which ends the app instead of leaving the
            // menu without a database.
            throw new Error("Unable to create database");
        }
    }

    /**
     * Leaves the test topic, requests the instance ID token and subscribes to the app topic; only
     * a failed token request is logged.
     */
    private static void setupNotifications() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("test_android");
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("Error", "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                task.getResult().getToken();
            }
        });
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Auto-init is enabled before subscribing; the outcome of the subscription task is not
        // acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("einbuergerung_de_android").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    public static int getScreenWidth() {
        return screenwidth;
    }

    public static int getScreenHeight() {
        return screenheight;
    }

    /**
     * Closes the menu directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
