package fenvedex.quiz.einbuergerungstestde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

/**
 * Checks that Info opens from the menu and shows its text, and that the question of the day stays
 * the same across two starts on one day and colours each tapped answer by the correct flag in the
 * database.
 */
public class InfoFrageDesTagesTest extends AppTest {

    @Test
    public void infoOpensFromTheMenuAndShowsItsText() {
        QuizActivity menu = menu();
        // In the menu, button4 is Info and button5 is the question of the day.
        click(menu, R.id.button4);
        Info info = start(Info.class, next(menu));
        assertTrue(((TextView) info.findViewById(R.id.infotext)).getText().toString().contains("33 Fragen"));
    }

    @Test
    public void questionOfTheDayStaysTheSameAllDayAndMarksTaps() {
        QuizActivity menu = menu();
        click(menu, R.id.button5);
        FrageDesTages first = start(FrageDesTages.class, next(menu));
        String question = ((TextView) first.findViewById(R.id.question)).getText().toString();
        // A second start without an intent runs on the same day, so it must pick the same
        // question.
        FrageDesTages again = start(FrageDesTages.class, null);
        assertEquals(question, ((TextView) again.findViewById(R.id.question)).getText().toString());

        // Finds the question's ID by its text, which also gives the answers to look up.
        String qID = query("SELECT questionID FROM questions WHERE question=?", question);
        int[] ids = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            Button b = first.findViewById(id);
            shown.append(shown.length() == 0 ? "" : ";").append(b.getText());
            b.performClick();
            String correct = query("SELECT correct FROM answers WHERE questionID=? AND answer=?", qID, b.getText().toString());
            assertTrue(shows(b, correct.equals("1") ? R.drawable.button_green : R.drawable.button_red));
        }
        // The joined button texts must equal the answers in rowid order, with ";" between them as
        // query writes them.
        assertEquals(query("SELECT answer FROM answers WHERE questionID=? ORDER BY rowid", qID), shown.toString());
    }
}
