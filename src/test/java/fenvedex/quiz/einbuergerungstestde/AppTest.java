/*
 * Base for the Robolectric tests. Before each test it resets the shared Globals round and option
 * state, marks the ad-removal purchase as not owned, drops the rating library's singleton and
 * registers the two sound resources with the media player shadow. Its helpers start activities
 * directly or with a calling activity set, click views, run the main looper after every step,
 * compare backgrounds with drawables, and run SQL at the database path that Globals holds. Tests
 * that query start the menu first, which sets that path and creates the database.
 */
package fenvedex.quiz.einbuergerungstestde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import helpers.IabHelper;

/** Starts activities as the app and the system join them; the app's state begins fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshApp() throws Exception {
        Globals g = Globals.getInstance();
        g.setQCount(0);
        g.deleteQIDs();
        g.setCorrectAnswers(0);
        g.setSoundPref(false);
        g.setTimerPref(false);
        g.setAnswerPref(false);
        // With the purchase not owned, screens show ads unless a test changes this.
        IabHelper.setOwnedForTest("noads2020", false);
        // The rating library keeps one instance per process, holding the first context it saw.
        java.lang.reflect.Field rate = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        // Clearing the static field makes the next menu start build a new instance with the
        // current test's application.
        rate.set(null, null);
        for (int raw : new int[]{R.raw.yes, R.raw.wrong}) {
            // Registers each sound's resource URI with a 100 ms duration and no preparation delay,
            // so the shadow media player can load the yes and wrong sounds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://fenvedex.quiz.einbuergerungstestde/" + raw),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /**
     * Runs every task queued on the main looper, such as posted callbacks and ad events, so
     * assertions see their effects.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** As the system does for startActivityForResult, the caller becomes the calling activity. */
    static <T extends Activity> T startForResult(Activity caller, Class<T> cls) {
        // Uses the intent the caller started for result, so the chain menu to Level to Question
        // can be followed step by step.
        return startCalledBy(caller.getClass(), shadowOf(caller).getNextStartedActivityForResult().intent, cls);
    }

    static <T extends Activity> T startCalledBy(Class<?> caller, Intent intent, Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // The calling activity is set before setup, so getCallingActivity is not null while
        // onCreate runs.
        shadowOf(c.get()).setCallingActivity(new ComponentName("fenvedex.quiz.einbuergerungstestde", caller.getName()));
        T activity = c.setup().get();
        idle();
        return activity;
    }

    static QuizActivity menu() {
        return start(QuizActivity.class, null);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static boolean shows(View view, int drawable) {
        Drawable d = view.getContext().getResources().getDrawable(drawable);
        // getDrawable returns a new object on each call, so the backgrounds are compared through
        // their shared constant state.
        return view.getBackground().getConstantState() == d.getConstantState();
    }

    static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(Globals.getInstance().getDBPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Joins columns with "|" and rows with ";". Two rows ("a", 1) and ("b", 0) give "a|1;b|0", and
     * no rows give "".
     */
    static String query(String sql, String... args) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(sql, args);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                s.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            s.append(c.isLast() ? "" : ";");
        }
        c.close();
        db.close();
        return s.toString();
    }
}
