package fenvedex.quiz.einbuergerungstestde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

/**
 * Checks that Result shows pass or fail and updates the score, last results and averages, that its
 * buttons lead to their screens, and that Statistics shows the stored totals and bars and its
 * reset clears them.
 */
public class ResultStatisticsTest extends AppTest {

    private static Result result(int cAnswers, int qCount) {
        return start(Result.class, new Intent().putExtra("cAnswers", cAnswers).putExtra("qCount", qCount));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void resultPassesOnlyAtThirtyThreeWithSeventeenRightAndUpdatesScore() {
        menu();
        Result r = result(17, 33);
        // 17 of 33 is 0.51515, shown as 51.52%. As the first test it is also the average and the
        // improvement.
        assertEquals("BESTANDEN! Du hast 17 von 33 Fragen richtig beantwortet!\u00a0 Das sind 51.52%.", text(r, R.id.cAnswers));
        assertEquals("Dein neuer Durchschnitt ist 51.52%", text(r, R.id.average));
        assertTrue(text(r, R.id.comparison).contains("von allen 1 Tests um 51.52 Prozentpunkte verbessert"));
        assertEquals("Glückwunsch, neuer Highscore!!", text(r, R.id.high));

        r = result(16, 33);
        assertTrue(text(r, R.id.cAnswers).startsWith("Du hast 16 von 33"));
        // 16 of 33 is 48.48%. The average of the two is 50.00, which is 1.52 below the previous
        // 51.52.
        assertTrue(text(r, R.id.comparison).contains("von allen 2 Tests um 1.52 Prozentpunkte verschlechtert"));
        assertEquals("", text(r, R.id.high));
        assertTrue(text(result(20, 20), R.id.cAnswers).startsWith("Du hast 20 von 20"));
        assertEquals("51.52|48.48|100", query("SELECT value FROM lastresults ORDER BY ID").replace(";", "|"));
        // After 51.52, 48.48 and 100: the high is 100, the average is 200 / 3 = 66.67, and the
        // counter is 3.
        assertEquals("100|66.67|3", query("SELECT high, ROUND(average, 2), counter FROM score"));

        int[] buttons = {R.id.newGame, R.id.cancel, R.id.statistic};
        Class<?>[] screens = {Level.class, QuizActivity.class, Statistics.class};
        for (int i = 0; i < 3; i++) {
            // A fresh Result is started for each button, because each click finishes the screen.
            r = result(1, 10);
            click(r, buttons[i]);
            assertEquals(screens[i].getName(), next(r).getComponent().getClassName());
            assertTrue(r.isFinishing());
        }
    }

    @Test
    public void statisticsShowsTotalsAndBarsAndResetClearsThem() {
        menu();
        db().execSQL("UPDATE score SET high=?, average=?, counter=?", new Object[]{70, 60, 2});
        // Rows are inserted in order, 50 and then 70, so 70 is the latest result.
        db().execSQL("INSERT INTO lastresults (value) VALUES (?), (?)", new Object[]{50, 70});
        Statistics s = start(Statistics.class, null);
        assertEquals("Du hast 2 Test gemacht.", text(s, R.id.cGames));
        assertTrue(text(s, R.id.cPercent).contains("60.00 %"));
        assertTrue(text(s, R.id.average).contains("70.00 %"));
        float density = s.getResources().getDisplayMetrics().density;
        // Each bar's height is its value times the density times 1.5. balken10 shows the latest
        // value (70), balken9 the one before it (50), and balken8 has no result, so its height is
        // 0.
        assertEquals((int) (70 * density * 1.5), s.balken10.getLayoutParams().height);
        assertEquals((int) (50 * density * 1.5), s.balken9.getLayoutParams().height);
        assertEquals(0, s.balken8.getLayoutParams().height);

        click(s, R.id.reset);
        // The reset restarts Statistics, which then shows the cleared values.
        assertEquals(Statistics.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertEquals("0|0|0", query("SELECT high, average, counter FROM score"));
        assertEquals("", query("SELECT * FROM lastresults"));
    }
}
