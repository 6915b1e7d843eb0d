package fenvedex.quiz.einbuergerungstestde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Checks the menu: the first start creates the database and a later start reuses it, each button
 * opens its screen, an options tap waits for the loaded interstitial, the rating dialog appears
 * only after three days and three launches, and the back key ends each screen as expected.
 */
public class MenuTest extends AppTest {

    @Test
    public void startShowsMenuWhoseButtonsOpenTheirScreensAndCreatesTheDatabaseOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // getDatabasePath("x") is used only to find the app's database directory, which then gives
        // the expected file.
        File dbFile = new File(ctx.getDatabasePath("x").getParent(), "einbuergerungstest.db");
        // No database file may exist before the first menu start.
        assertFalse(dbFile.exists());
        QuizActivity menu = menu();
        assertEquals(dbFile.getPath(), Globals.getInstance().getDBPath());
        // The number of questions the shipped SQL inserts.
        assertEquals("38", query("SELECT COUNT(*) FROM questions"));
        assertTrue(((FrameLayout) menu.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);

        // Found again on the next start, with what was stored kept.
        db().execSQL("UPDATE score SET counter=?", new Object[]{5});
        // The file exists now, so createDataBase returns true without running the SQL again. The
        // counter set above must therefore survive.
        assertTrue(new DataBaseHelper(ctx, 0, 0).createDataBase());
        menu();
        assertEquals("5", query("SELECT counter FROM score"));

        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        String[] labels = {"Runde starten", "Optionen", "Statistik", "Info", "Frage des Tages"};
        Class<?>[] screens = {Level.class, Optionen.class, Statistics.class, Info.class, FrageDesTages.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], ((Button) menu.findViewById(buttons[i])).getText().toString());
            click(menu, buttons[i]);
            assertEquals(screens[i].getName(), next(menu).getComponent().getClassName());
        }
        // By the end of the loop the menu is finishing, because at least one of its buttons
        // finishes it.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void optionsOpenOnlyAfterTheLoadedInterstitialIsDismissedThenAtOnce() {
        QuizActivity menu = menu();
        assertTrue(menu.interstitialAd != null);
        menu.findViewById(R.id.button2).performClick();
        // The first tap shows the interstitial instead, so no activity starts until the looper
        // runs.
        assertNull(next(menu));
        idle();
        assertEquals(Optionen.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.button2).performClick();
        // The ad has been used, so a second tap opens the options screen at once.
        assertEquals(Optionen.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void rateDialogOnlyAfterThreeDaysAndThreeLaunches() {
        android.content.SharedPreferences rate = RuntimeEnvironment.getApplication()
                .getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Four days in milliseconds: 4 * 24 * 60 * 60 * 1000 = 345,600,000.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        for (int launch = 1; launch <= 3; launch++) {
            assertFalse(launchShowsRateDialog());
        }
        // Three launches, but installed today; now four days ago with the launches reset.
        rate.edit().putLong("android_rate_install_date", fourDaysAgo).putInt("android_rate_launch_times", 1).commit();
        // This start counts as launch two since the reset, which is still one short of three.
        assertFalse(launchShowsRateDialog());
        assertTrue(launchShowsRateDialog());
    }

    private static boolean launchShowsRateDialog() {
        // Clears dialogs from earlier starts, so only this launch's dialog counts.
        ShadowDialog.reset();
        menu();
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void backKeys() {
        QuizActivity menu = menu();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());

        // Result is given 5 correct out of 10 as extras.
        Activity result = start(Result.class, new Intent().putExtra("cAnswers", 5).putExtra("qCount", 10));
        result.onBackPressed();
        assertEquals(QuizActivity.class.getName(), next(result).getComponent().getClassName());
        assertTrue(result.isFinishing());

        Activity statistics = start(Statistics.class, null);
        statistics.onBackPressed();
        assertEquals(QuizActivity.class.getName(), next(statistics).getComponent().getClassName());
        assertTrue(statistics.isFinishing());

        Globals.getInstance().setQCount(1);
        Globals.getInstance().addQuestionID(1, 1);
        // Question is given itself as the calling activity, as when one question opens the next.
        // Back must then keep it open.
        Activity question = startCalledBy(Question.class, new Intent().putExtra("qid", 1), Question.class);
        question.onBackPressed();
        assertFalse(question.isFinishing());
    }
}
