/*
 * Shows one quiz question with four shuffled answers and scores the first tap, launching a fresh
 * instance of itself for each following question until the last one leads to the result screen.
 * Question IDs, the running correct count and the quiz options live in the shared Globals object,
 * which every instance reads and updates. The first instance, started from Level, draws the random
 * question set; each later instance gets its position and timer base through intent extras. Banner
 * and interstitial ads load unless the stored preference marks ads as removed, and the
 * interstitial, when shown, sits between the last question and the result.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class Question extends Activity {
	SQLiteDatabase myDataBase;
	private String database;
	TextView question;
	TextView qnumber;
	/**
	 * Total quiz time in whole seconds, set when the result is opened and passed along between
	 * questions.
	 */
	static float time;
	Context context;
	boolean playsound;
	float px;
	float px2;
	/**
	 * Position (1 to 4) of the correct answer after shuffling; stays 0 if no answer row is marked
	 * correct, so then no tap can match.
	 */
	int correctanswer;
	InterstitialAd mInterstitialAd;
	Button b1;
	Button b2;
	Button b3;
	Button b4;
	Button next;
	Button cancel;
	int qCount;
	/**
	 * 1-based position of this question within the quiz, used as the key into the question IDs
	 * held by Globals.
	 */
	int qid = 1;
	/**
	 * Set on the first answer tap so later taps on this screen are ignored.
	 */
	boolean clicked = false;
	Chronometer t;
	/**
	 * Chronometer base captured at answer time and handed to the next question so the timer keeps
	 * running across screens.
	 */
	long elapsed = 0;
	MediaPlayer wrong;
	MediaPlayer right;
	RelativeLayout relheader;
	ImageView qIMG;
	boolean showcorrectanswer = false;
	FrameLayout adContainerView;
	AdRequest adRequest;
	boolean adsRemoved;
	SharedPreferences sP;
	boolean showtimer;
	static float currentTime;
	AdView adView;
	ImageView lupe;
	TextView twquestion;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		b1 = findViewById(R.id.answer1);
		b2 = findViewById(R.id.answer2);
		b3 = findViewById(R.id.answer3);
		b4 = findViewById(R.id.answer4);
		lupe = findViewById(R.id.lupe);
		next = findViewById(R.id.button1);
		next.setVisibility(View.INVISIBLE);
		cancel = findViewById(R.id.cancel);
		adContainerView = findViewById(R.id.ad_view_container);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});

		qIMG = findViewById(R.id.qIMG);
		sP = PreferenceManager.getDefaultSharedPreferences(this);
		adsRemoved = sP.getBoolean("adsRemoved2020", false);

		// The banner is sized from the container, so load it once the container has been laid out.
		adContainerView.post(new Runnable() {
			@Override
			public void run() {
				if (!adsRemoved) {
					loadBanner();
				}
			}
		});

		if (!adsRemoved) {
			try {
				adRequest = new AdRequest.Builder().build();
				mInterstitialAd = createNewIntAd();
				loadIntAd();
			} catch (Exception e) {
				Log.e("AdMob", "cannot display ad");
			}
		}

		relheader = findViewById(R.id.relheader);
		twquestion = findViewById(R.id.question);

		// qid still holds its initial 1 at this point, so this block runs on every creation of the
		// activity.
		if (qid == 1) {
			QuizActivity.getAndSavePreferredOptions();
			playsound = Globals.getInstance().getSoundPref();
			showtimer = Globals.getInstance().getTimerPref();
			showcorrectanswer = Globals.getInstance().getAnswerPref();

			t = findViewById(R.id.chrono);
			t.setVisibility(View.INVISIBLE);
			if (showtimer) {
				t.setVisibility(View.VISIBLE);
				// A base of the current elapsedRealtime makes the chronometer start at zero.
				t.setBase(SystemClock.elapsedRealtime());
				t.start();
			}
			wrong = MediaPlayer.create(this, R.raw.wrong);
			right = MediaPlayer.create(this, R.raw.yes);
		}

		// When the previous question started this one, it passes the next position and the old
		// chronometer base; because the base is an elapsedRealtime value, reusing it continues the
		// count instead of restarting it.
		if (getCallingActivity() != null && getCallingActivity().getClassName() != null) {
			if (getCallingActivity().getClassName().equals("fenvedex.quiz.einbuergerungstestde.Question")) {
				qid = getIntent().getIntExtra("qid", 99);
				if (showtimer) {
					time = getIntent().getIntExtra("time", 0);
					long elapsedExtra = getIntent().getLongExtra("elapsed", 99);
					t.setBase(elapsedExtra);
					t.start();
				}
			}

			database = Globals.getInstance().getDBPath();
			// The database is opened only when a calling activity exists, and the queries below
			// use it unconditionally.
			myDataBase = SQLiteDatabase.openDatabase(database, null, SQLiteDatabase.OPEN_READWRITE);
		}

		context = this;

		qCount = Globals.getInstance().getQCount();

		if (getCallingActivity() != null
				&& getCallingActivity().getClassName().equals("fenvedex.quiz.einbuergerungstestde.Level")) {
			// Picks qCount random questions and stores their IDs under keys 1 to qCount, so later
			// instances can look each one up by qid.
			String sqlString = "SELECT * FROM questions ORDER by random() LIMIT " + qCount;
			Cursor cursor1 = myDataBase.rawQuery(sqlString, null);
			cursor1.moveToPosition(0);
			int qIDindex = cursor1.getColumnIndex("questionID");
			String s1;
			for (int i = 1; i <= qCount; i++) {
				cursor1.moveToPosition(i - 1);
				s1 = cursor1.getString(qIDindex);
				Globals.getInstance().addQuestionID(i, Integer.parseInt(s1));

			}
			cursor1.close();
		}

		Resources r = getResources();

		// Converts dp to pixels for the button padding; at density 2.0, 15 dp gives 30 px and 7 dp
		// gives 14 px.
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());
		px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, r.getDisplayMetrics());

		qnumber = findViewById(R.id.q_number);
		qnumber.setText("Frage " + (qid) + "/" + qCount);
		question = findViewById(R.id.question);
		question.setSingleLine(false);

		int qID;
		qID = Globals.getInstance().getQuestionID(qid);
		String q = "";
		String q2 = "";
		String q3 = "";
		String q4 = "";
		String img = null;

		final String sqlStringQuery = "SELECT * FROM questions WHERE questionID=" + qID;

		// Answers come back in random order, so the button that holds the correct one changes each
		// time this question is shown.
		String sqlStringAnswers = "SELECT * FROM answers WHERE questionID=" + qID + " ORDER BY random()";

		Cursor c = null;

		try {
			c = myDataBase.rawQuery(sqlStringQuery, null);
			c.moveToPosition(0);
			int questionIndex = c.getColumnIndex("question");
			q = c.getString(questionIndex);
		} catch (Exception e) {
			Log.e("error", Objects.requireNonNull(e.getMessage()));
		}

		// The reads below expect at least four answer rows; each row whose correct column is "1"
		// sets correctanswer to its 1-based position, so the last such row wins.
		Cursor cursor = myDataBase.rawQuery(sqlStringAnswers, null);
		cursor.moveToPosition(0);
		int answerIndex = cursor.getColumnIndex("answer");
		int correctIndex = cursor.getColumnIndex("correct");

		question.setText(q);
		q = cursor.getString(answerIndex);

		if (cursor.getString(correctIndex).equals("1")) {
			correctanswer = 1;
		}

		cursor.moveToPosition(1);

		q2 = cursor.getString(answerIndex);

		if (cursor.getString(correctIndex).equals("1")) {
			correctanswer = 2;
		}

		cursor.moveToPosition(2);

		q3 = cursor.getString(answerIndex);

		if (cursor.getString(correctIndex).equals("1")) {
			correctanswer = 3;
		}

		cursor.moveToPosition(3);

		q4 = cursor.getString(answerIndex);

		if (cursor.getString(correctIndex).equals("1")) {
			correctanswer = 4;
		}

		// The question cursor c is read again here for the image name; the value "no" means there
		// is no picture.
		int imgIndex = c.getColumnIndex("image");
		img = c.getString(imgIndex);

		if (!img.equals("no")) {
			qIMG.setVisibility(View.VISIBLE);
			changeQImg(img);
		}

		c.close();
		cursor.close();
		// All database work for this screen ends here; the next instance opens the database again.
		myDataBase.close();

		b1.setText(q);
		b2.setText(q2);
		b3.setText(q3);
		b4.setText(q4);

		// Vertical padding is 15 dp and horizontal is 7 dp; the same values are applied again
		// after each background change.
		b1.setPadding((int) px2, (int) px, (int) px2, (int) px);
		b2.setPadding((int) px2, (int) px, (int) px2, (int) px);
		b3.setPadding((int) px2, (int) px, (int) px2, (int) px);
		b4.setPadding((int) px2, (int) px, (int) px2, (int) px);

		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v, 1);
			}
		});

		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v, 2);
			}
		});

		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v, 3);
			}
		});

		b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkAnswer(v, 4);
			}
		});

		// On the last question the next button shows the result arrow, and tapping it goes to the
		// ad or the result instead of another question.
		if (qid >= qCount) {
			next.setBackground(getResources().getDrawable(R.drawable.arrow_ergebnis150));
		}
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (qid >= qCount) {
					showIntAd();
				} else {
				Intent intent = new Intent(v.getContext(), Question.class);
				intent.putExtra("qid", (qid + 1));
				if (showtimer) {
					intent.putExtra("elapsed", elapsed);
					intent.putExtra("time", time);
				}
				// Each question is a new activity; finishing this one keeps only one question on
				// the back stack, and the request code is not read back in the code here.
				startActivityForResult(intent, 998);
				if (adView != null) {
					adView.destroy();
				}
				finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), QuizActivity.class);
				// Cancelling clears the question count, IDs and score in Globals so a new quiz
				// starts from scratch.
				Globals.getInstance().setQCount(0);
				Globals.getInstance().deleteQIDs();
				Globals.getInstance().setCorrectAnswers(0);
				if (adView != null) {
					adView.destroy();
				}
				finish();
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// here we do nothing
	}

	/**
	 * Shows the interstitial when one is ready; its close callback then opens the result,
	 * otherwise the result opens at once.
	 */
	private void showIntAd() {
		if (!adsRemoved && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			showResult();
		}
	}

	private void loadIntAd() {
		mInterstitialAd.loadAd(adRequest);
	}

	private void showResult() {
		Intent intent = new Intent(context, Result.class);
		intent.putExtra("cAnswers", Globals.getInstance().getCorrectAnswers());
		intent.putExtra("qCount", qCount);
		if (showtimer) {
			t.stop();
			// Integer division of milliseconds drops the fraction, so 125400 ms since the base
			// gives 125 seconds.
			time = (SystemClock.elapsedRealtime() - t.getBase()) / 1000;
			intent.putExtra("time", time);
		}
		if (adView != null) {
			adView.destroy();
		}
		startActivityForResult(intent, 999);

		finish();
	}

	private InterstitialAd createNewIntAd() {
		InterstitialAd ad = new InterstitialAd(this);
		ad.setAdUnitId(getString(R.string.adid));

		AdListener al = new AdListener() {
			@Override
			public void onAdLoaded() {
				// Loading success and failure both enable the next button, so a failed ad never
				// blocks the quiz.
				next.setEnabled(true);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				next.setEnabled(true);
			}

			@Override
			public void onAdClosed() {
				// Closing the interstitial leads on to the result screen, the same place reached
				// when no ad is ready.
				showResult();
			}

		};

		ad.setAdListener(al);
		return ad;
	}

	/**
	 * Marks the tapped button green or red and shows the next button; only a correct first tap
	 * adds one to the shared score.
	 */
	void checkAnswer(View v, int a) {
		if (!clicked) {
			clicked = true;
			if (showtimer) {
				elapsed = t.getBase();
			}
			next.setVisibility(View.VISIBLE);
			if (correctanswer == a) {
				if (playsound) {
					right.start();
				}
				// setBackground can replace the view's padding with the drawable's own, so the
				// padding is set again right after it.
				v.setBackground(getResources().getDrawable(R.drawable.button_green));
				v.setPadding((int) px2, (int) px, (int) px2, (int) px);
				Globals.getInstance().setCorrectAnswers(
						Globals.getInstance().getCorrectAnswers() + 1);
			} else {
				// A wrong answer gives haptic feedback even if the view's haptic setting is off,
				// and locks all four buttons.
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

				b1.setClickable(false);
				b2.setClickable(false);
				b3.setClickable(false);
				b4.setClickable(false);

				v.setBackground(getResources().getDrawable(R.drawable.button_red));
				if (playsound) {
					wrong.start();
				}
				// Only with the option turned on is the correct button also turned green after a
				// wrong tap.
				if (showcorrectanswer) {
					highlightCorrectAnswer();
				}
				v.setPadding((int) px2, (int) px, (int) px2, (int) px);
			}
		}
	}

	private void highlightCorrectAnswer() {
		// Any correctanswer outside 1 to 4, such as 0 when no row was marked correct, highlights
		// nothing.
		switch (correctanswer) {
			case 1:
				b1.setBackground(getResources().getDrawable(R.drawable.button_green));
				b1.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
			case 2:
				b2.setBackground(getResources().getDrawable(R.drawable.button_green));
				b2.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
			case 3:
				b3.setBackground(getResources().getDrawable(R.drawable.button_green));
				b3.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
			case 4:
				b4.setBackground(getResources().getDrawable(R.drawable.button_green));
				b4.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
		}
	}

	private void changeQImg(String fname) {
		Drawable d;
		InputStream stream;
		try {
			// Loads the picture from assets/images/<name>.jpg; if the file cannot be opened the
			// error is logged and the image stays empty with no magnifier or tap handler.
			stream = getAssets().open("images/" + fname + ".jpg");
			d = Drawable.createFromStream(stream, null);
			stream.close();
			qIMG.setImageDrawable(d);

			lupe.setVisibility(View.VISIBLE);

			// Tapping the picture opens it in a dialog.
			qIMG.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showImageDialog(context, d, "");
				}
			});

		} catch (IOException e) {
			Log.e("", e.getMessage());
		}
	}

	private void loadBanner() {
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.adadaptive1));
		// The container is cleared first so a single banner sits in it.
		adContainerView.removeAllViews();
		adContainerView.addView(adView);

		// Determine the screen width (less decorations) to use for the ad width.
		AdSize adSize = getAdSize();

		// Set the adaptive ad size to the ad view.
		adView.setAdSize(adSize);

		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Dividing pixels by density gives the width in dp that the adaptive banner expects, for
		// example 1080 px at density 2.625 gives 411.
		int adWidth = (int) (widthPixels / density);

		// Return the adaptive banner AdSize based on the screen width.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void showImageDialog(Context context, Drawable d, String msg) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.CustomDialogTheme);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctw).setPositiveButton("Schliessen",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						;
					}
				});
		// The image is shown through the inflated layout set as the dialog's custom title, while
		// the body holds only an empty FrameLayout.
		builder.setView(new FrameLayout(context));
		final AlertDialog dialog = builder.create();

		LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.imgbox, null);

		ImageView qimageinbox = view.findViewById(R.id.qimageinbox);
		qimageinbox.setBackground(d);
		dialog.setCustomTitle(view);
		// The dialog can be dismissed by its close button or by tapping outside it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.destroy();
		}

		// Both sound players are stopped and released; any exception from them is ignored so
		// teardown still completes.
		try {
			if (right != null) {
				right.stop();
				right.release();
			}
			if (wrong != null) {
				wrong.stop();
				wrong.release();
			}
		} catch (Exception ignored) {
		}

	}
}
