/*
 * Runs the options screen of a quiz app. On creation it loads the layout and reads the
 * "adsRemoved2020" flag from default shared preferences. It shows an adaptive banner only when
 * that flag is false, and it sets up in-app billing to check for or buy the no-ads item. Toggle
 * states are read from the Globals singleton, and saveOptions writes them back to it and to its
 * DB-saving methods; this happens on the save button and again in onDestroy. Billing needs a set
 * order: setup finishes, then queryInventory builds the listener before queryInventoryAsync uses
 * it, and a purchase result comes back through onActivityResult to mHelper.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import helpers.IabHelper;
import helpers.IabResult;
import helpers.Inventory;
import helpers.Purchase;

public class Optionen extends Activity {



    Button buyButton;
    AdView adView;
    FrameLayout adContainerView;
    ToggleButton sound, timer, correctanswer;
    Button saveButton;
    Context context;

    /**
     * SKU of the no-ads item; it is used to launch the purchase, to look the item up in the
     * inventory and to match the purchase result.
     */
    String SKU_NOADS = "noads2020";
    /**
     * Read once in onCreate, so whether the banner loads depends on the stored flag at the time
     * the screen is created.
     */
    boolean adsRemoved;

    SharedPreferences sP;

    IabHelper mHelper;
    /**
     * Assigned by queryInventory, which must run before queryInventoryAsync receives this field.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.optionen);

        sound = findViewById(R.id.soundtoggle);
        timer = findViewById(R.id.timertoggle);
        correctanswer = findViewById(R.id.answertoggle);
        buyButton = findViewById(R.id.buy);
        saveButton = findViewById(R.id.save);

        sP = PreferenceManager.getDefaultSharedPreferences(this);
        adsRemoved = sP.getBoolean("adsRemoved2020", false);
        Log.d("monazzz", "ads " + adsRemoved);


        // init ad
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting to the container defers the banner check until after onCreate returns and the
        // view is attached.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                //load ads
                if (!adsRemoved) {
                    loadBanner();
                }
            }
        });


        // Runs before the code below reads the toggle states from Globals.
        QuizActivity.getAndSavePreferredOptions();

        setUpInAppBilling();

        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 10001 is what mHelper later matches when onActivityResult passes
                // the result on; mPurchaseFinishedListener then receives the outcome.
                mHelper.launchPurchaseFlow(Optionen.this, SKU_NOADS, 10001, mPurchaseFinishedListener, "mypurchasetoken");

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stores the toggle states before QuizActivity starts, so they are already in
                // Globals when it opens.
                saveOptions();

                Intent intent = new Intent(view.getContext(), QuizActivity.class);

                startActivity(intent);
            }
        });


        // we get the stored option values and apply them to the screen //
        if (Globals.getInstance().getSoundPref()) {
            sound.setChecked(true);
        } else if (Globals.getInstance().getSoundPref()) {
            sound.setChecked(false);
        }

        // Timer Values
        if (Globals.getInstance().getTimerPref()) {
            timer.setChecked(true);
        } else if (Globals.getInstance().getTimerPref()) {
            timer.setChecked(false);
        }
        // Answer Values
        if (Globals.getInstance().getAnswerPref()) {
            correctanswer.setChecked(true);
        } else if (Globals.getInstance().getAnswerPref()) {
            correctanswer.setChecked(false);
        }

    }

    /**
     * Writes each toggle two ways: as a boolean in Globals and as 1 or 0 through the matching DB
     * method. For example, a checked sound toggle gives setSoundPref(true) and
     * saveSoundOptionInDB(1).
     */
    public void saveOptions() {

        // Sound Pref
        if (sound.isChecked()) {

            Globals.getInstance().setSoundPref(true);
            Globals.getInstance().saveSoundOptionInDB(1);

        } else {

            Globals.getInstance().setSoundPref(false);
            Globals.getInstance().saveSoundOptionInDB(0);


        }

        // Timer Pref
        if (timer.isChecked()) {

            Globals.getInstance().setTimerPref(true);
            Globals.getInstance().saveTimerOptionInDB(1);

        } else {

            Globals.getInstance().setTimerPref(false);
            Globals.getInstance().saveTimerOptionInDB(0);

        }

        //Answer Pref
        if (correctanswer.isChecked()) {

            Globals.getInstance().setAnswerPref(true);
            Globals.getInstance().saveAnswerOptionInDB(1);


        } else {

            Globals.getInstance().setAnswerPref(false);
            Globals.getInstance().saveAnswerOptionInDB(0);


        }

    }

    private void queryInventory() {
        // Listener that's called when we finish querying the items we own
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d("ContentValues", "Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // Is it a failure?
                if (result.isFailure()) {
                    Log.d("mona111", "Failed to query inventory: " + result);
                    return;
                }

                Log.d("ContentValues", "QUERY inventory was successful.");

                // Do we have the premium version?
                Purchase premiumPurchase = inventory.getPurchase(SKU_NOADS);
                // Any purchase record for the SKU counts as owned; its contents are not checked
                // further.
                boolean mIsPremium = (premiumPurchase != null);

                if (mIsPremium) {
                    Log.d("mona111", "Item already owned");
                    // Persists the flag so a later onCreate skips loadBanner; a banner already on
                    // screen stays.
                    savePreferences("adsRemoved2020", true);
                    buyButton.setText(getResources().getString(R.string.activated));
                    buyButton.setEnabled(false);
                }
            }
        };
    }

    // Functions for in-app billing for upgrade to premium
    //------------------------------------------------------------------------//
    private void setUpInAppBilling() {
        // The public key comes from string resources and is passed unchanged to IabHelper.
        String base64EncodedPublicKey = getResources().getString(R.string.baseKey);

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("ContentValues", "In-app Billing setup failed: " + result);
                } else {
                    // Hooray, IAB is fully set up!
                    Log.d("----", "In-app Billing is set up OK" + result);

                    mHelper.enableDebugLogging(true, "TAG");

                    //Query products list and what items are purchased
                    queryInventory();
                    // queryInventory only builds the listener; this call starts the query, and
                    // false asks for owned items without extra product details.
                    mHelper.queryInventoryAsync(false, mGotInventoryListener);
                }
            }
        });

        // Callback for when a purchase is finished
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.d("mona111", "response is " + result.getResponse());

                // A failed result leaves the flag and the button unchanged. On success the
                // purchase is non-null and its SKU is compared against the no-ads item.
                if (result.isFailure()) {
                    // Nothing to do on failure
                } else if (purchase.getSku().equals(SKU_NOADS)) {

                    Log.d("monaooo", "response is " + result.getResponse());
                    savePreferences("adsRemoved2020", true);
                    buyButton.setText(getResources().getString(R.string.activated));
                    buyButton.setEnabled(false);
                }
            }
        };

    }

    //------------------------------------------------------------------------//
    private void savePreferences(String key, boolean value) {
        // apply() writes in the background, so the method returns before the value reaches
        // storage.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Optionen.this).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saving again here keeps the toggle states when the user leaves without pressing save.
        saveOptions();

        if (adView != null) {
            adView.destroy();
        }

        // destroy in-app billing service
        if (mHelper != null) mHelper.dispose();
        // Setting mHelper to null is what the inventory listener checks in order to ignore late
        // results.
        mHelper = null;
    }

    /**
     * Loads an adaptive banner ad into the ad container.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adadaptive1));

        // Clearing the container first ensures it holds only this single AdView.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The width is taken from the display at load time; the banner is not resized when that
        // width changes later.
        AdSize adSize = getAdSize();
        // Set the adView's AdSize.
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }

    /* Returns the ad size based on the current orientation and screen width */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, as the adaptive size expects. For example,
        // 1080 px at density 2.625 gives 411.43, which the cast cuts to 411.
        int adWidth = (int) (widthPixels / density);

        // Grab orientation current to pass to AdSize
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper returns false for results that are not its billing request, and only those
        // are passed to the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
