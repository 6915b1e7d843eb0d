/*
 * Result screen shown after a quiz: it reads the correct-answer and question counts (and the time
 * when the timer preference is on) from the starting intent and shows the percentage, with a pass
 * notice for 33-question tests. It then updates the score table in the database — test counter,
 * running average and high score — and appends the result to lastresults. The question count,
 * stored question IDs and correct-answer count in Globals are reset so the next quiz starts empty.
 * Its buttons lead to a new quiz, the menu or the statistics screen, and a banner loads unless ads
 * were removed.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Result extends Activity {

    private String database;
    Context context;

    TextView correctAnswersText;
    TextView timeText;
    /**
     * Stays 0 when the timer preference is off, which keeps the time line hidden.
     */
    float time = 0;
    TextView averageText;
    TextView comparisonText;
    TextView highText;
    TextView t2;

    Button newGameButton;
    Button cancelButton;
    Button statisticButton;

    SharedPreferences preferences;
    boolean adsRemoved;

    AdView adView;
    FrameLayout adContainerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        context = getApplicationContext();
        // Resets the shared quiz state at once, so it is cleared even if the user leaves through
        // back rather than a button.
        Globals.getInstance().setQCount(0);
        Globals.getInstance().deleteQIDs();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adsRemoved = preferences.getBoolean("adsRemoved2020", false);
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!adsRemoved) {
                            loadBanner();
                        }

                    }
                });

        correctAnswersText = findViewById(R.id.cAnswers);
        timeText = findViewById(R.id.ttime);
        timeText.setVisibility(View.INVISIBLE);
        averageText = findViewById(R.id.average);
        comparisonText = findViewById(R.id.comparison);
        highText = findViewById(R.id.high);
        newGameButton = findViewById(R.id.newGame);
        cancelButton = findViewById(R.id.cancel);
        statisticButton = findViewById(R.id.statistic);

        // A default of 99 only applies if the starting intent lacks the extra.
        int cAnswers = getIntent().getIntExtra("cAnswers", 99);
        int qCount = getIntent().getIntExtra("qCount", 99);
        if (Globals.getInstance().getTimerPref()) {
            time = getIntent().getFloatExtra("time", 999);
        }
        // A US symbol set makes the formatted number use a dot, so Double.valueOf can parse it on
        // any device locale.
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        double correctQPercent = Double.valueOf(df.format(cAnswers)) * 100;
        // Rounded to at most two decimals; e.g. 20 of 33 gives 2000 / 33 = 60.606..., stored as
        // 60.61.
        double testPercent = Double.valueOf(df.format(correctQPercent / qCount));
        // A pass needs 17 or more correct answers in a 33-question test; other lengths never show
        // the pass text.
        if (qCount == 33 && cAnswers > 16) {
            correctAnswersText.setText(Html.fromHtml("<b>BESTANDEN!</b> Du hast " + cAnswers + " von " + qCount + " Fragen richtig beantwortet!"));
        } else correctAnswersText.setText("Du hast " + cAnswers + " von " + qCount + " Fragen richtig beantwortet!");
        if (Globals.getInstance().getTimerPref() && time != 0) {
            String strFormatedSeconds = getFormattedTimeStr(time);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("Zeit: " + strFormatedSeconds);
        }
        // String.format uses the device locale, so the shown percentage may use a comma while the
        // value written to SQL uses a dot.
        String strTestPercent = String.format("%.2f", testPercent);
        correctAnswersText.append (Html.fromHtml("&nbsp; Das sind <b>" + strTestPercent + "%</b>."));

        //get current values
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database = Globals.getInstance().getDBPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        String query;
        Cursor c;
        // The counter is raised before it is read, so counter already includes this test in the
        // average below.
        db.execSQL("UPDATE score SET counter=counter+1");
        query = "SELECT * FROM score";
        c = db.rawQuery(query, null);
        c.moveToPosition(0);
        int highColnr = c.getColumnIndex("high");
        int avColnr = c.getColumnIndex("average");
        int counColnr = c.getColumnIndex("counter");

        double oldHigh = c.getDouble(highColnr);
        double oldAverage = c.getDouble(avColnr);
        int counter = c.getInt(counColnr);
        // Undoes the old average and adds this test; e.g. old average 50 over 2 tests, counter now
        // 3, result 60.61 gives (100 + 60.61) / 3 = 53.54. On a first test counter is 1 and the
        // average equals the result.
        double newAverage = (oldAverage * (counter - 1) + testPercent) / counter;
        String strNewAverage = String.format("%.2f", newAverage);
        averageText.setText(Html.fromHtml("Dein neuer Durchschnitt ist <b>" + strNewAverage + "%</b>"));

        //compare
        if (newAverage > oldAverage) {
            String diff = String.format("%.2f", newAverage - oldAverage);
            comparisonText.setText(Html.fromHtml("Super! Damit hast du deinen Durchschnitt von allen " + counter + " Tests um <b>" + diff + " Prozentpunkte </b> verbessert!"));
        } else if (newAverage < oldAverage) {
            String diff = String.format("%.2f", oldAverage - newAverage);
            comparisonText.setText(Html.fromHtml("Schade! Damit hast du deinen Durchschnitt von allen " + counter + " Tests um <b>" + diff + " Prozentpunkte </b> verschlechtert!"));
        }
        // Compared against the high read before this update, so equalling the old high score does
        // not count as a new one.
        if (oldHigh < testPercent) {
            db.execSQL("UPDATE score SET high=" + testPercent);
            highText.setText("Glückwunsch, neuer Highscore!!");
        }

        //save current result
        db.execSQL("INSERT INTO lastresults (value) VALUES (" + testPercent + ")");
        // Written after the read cursor's values were used, so the average and high checks above
        // saw the old values.
        db.execSQL("UPDATE score SET average=" + newAverage);
        c.close();
        db.close();

        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Level.class);
                // The result screen finishes after starting Level, so back from the new quiz does
                // not return here.
                startActivityForResult(i, 111);
                Result.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), QuizActivity.class);
                Globals.getInstance().setQCount(0);
                Globals.getInstance().deleteQIDs();
                startActivity(i);
                Result.this.finish();
            }

        });

        statisticButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), Statistics.class);
                Globals.getInstance().setQCount(0);
                Globals.getInstance().deleteQIDs();
                startActivity(i);
                Result.this.finish();
            }

        });
        // Done last, after the counts from the intent have been shown, so the next quiz counts
        // correct answers from zero.
        Globals.getInstance().setCorrectAnswers(0);

    }

    @Override
    public void onBackPressed() {
        // Back returns to the menu and resets the quiz state, like the cancel button.
        Intent i = new Intent(this.context, QuizActivity.class);
        Globals.getInstance().setQCount(0);
        Globals.getInstance().deleteQIDs();
        startActivity(i);
        this.finish();
    }

    /**
     * Drops fractions of a second; under one minute it gives e.g. "45 Sekunden", otherwise minutes
     * and zero-padded seconds, e.g. 125.7 becomes 125, then "2:05 Minuten".
     */
    private String getFormattedTimeStr(float seconds) {
        String unit = "Sekunden";
        int displaySeconds = (int) seconds;
        int displayMinutes = -1;
        Boolean min = false;
        int mins = displaySeconds / 60;
        String strSeconds = "";


        if (mins >= 1) {
            min = true;
            int sec = displaySeconds % 60;
            unit = "Minuten";
            displayMinutes = mins;
            strSeconds = Integer.toString(sec);
            if (strSeconds.length() < 2) {
                strSeconds = "0" + strSeconds;
            }
        }

        String strTime = displaySeconds + " " + unit;

        if (min == true) {
            strTime = displayMinutes + ":" + strSeconds + " " + unit;
        }
        return strTime;
    }

    /**
     * Same adaptive banner setup as the menu: the container is emptied and refilled with a new
     * banner sized to the screen width.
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
     * Width in dp is pixels divided by density; e.g. 720 px at density 2.0 gives 360 dp.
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

}
