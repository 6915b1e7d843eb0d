package fenvedex.quiz.einbuergerungstestde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays rounds through the same chain the app uses: the menu starts Level for result, and Level
 * and each question start the next screen for result. It checks that questions are drawn without
 * repeats, that correct answers are counted, the marking of taps under each option, the timer, the
 * picture dialog, the end at Result after the interstitial, and that cancelling clears the round.
 */
public class RoundTest extends AppTest {

    /**
     * Level must finish as soon as it starts the first question.
     */
    private static Question firstQuestion(int levelButton) {
        QuizActivity menu = menu();
        click(menu, R.id.button1);
        Level level = startForResult(menu, Level.class);
        click(level, levelButton);
        assertTrue(level.isFinishing());
        return startForResult(level, Question.class);
    }

    /**
     * The question's next button, button1, starts the following question, or Result after the last
     * one.
     */
    private static Question nextQuestion(Question question) {
        click(question, R.id.button1);
        return startForResult(question, Question.class);
    }

    /**
     * Looks up each button's text under the ID drawn for this position, q.qid, and returns the
     * first button whose correct flag matches. It throws if no button matches.
     */
    private static Button answer(Question q, boolean correct) {
        int[] ids = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
        for (int id : ids) {
            Button b = q.findViewById(id);
            String isCorrect = query("SELECT correct FROM answers WHERE questionID=? AND answer=?",
                    "" + Globals.getInstance().getQuestionID(q.qid), b.getText().toString());
            if (isCorrect.equals(correct ? "1" : "0")) {
                return b;
            }
        }
        throw new AssertionError("no such answer");
    }

    @Test
    public void pickingASizeStartsQuestionForResultWithThatCount() {
        Question q = firstQuestion(R.id.level20);
        assertEquals(20, Globals.getInstance().getQCount());
        assertEquals("Frage 1/20", ((TextView) q.findViewById(R.id.q_number)).getText().toString());
    }

    @Test
    public void roundOfTenDrawsNoRepeatsCountsRightAnswersAndEndsAtResult() {
        Question q = firstQuestion(R.id.level10);
        Set<String> asked = new HashSet<>();
        for (int n = 1; n <= 10; n++) {
            assertEquals("Frage " + n + "/10", ((TextView) q.findViewById(R.id.q_number)).getText().toString());
            String text = ((TextView) q.findViewById(R.id.question)).getText().toString();
            assertTrue(asked.add(text));
            assertEquals("1", query("SELECT COUNT(*) FROM questions WHERE question=?", text));
            Button right = answer(q, true);
            Button wrong = answer(q, false);
            // Odd positions are answered right and even ones wrong.
            if (n % 2 == 1) {
                right.performClick();
                assertTrue(shows(right, R.drawable.button_green));
                // After a right answer the other buttons can still be clicked.
                assertTrue(wrong.isClickable());
            } else {
                wrong.performClick();
                assertTrue(shows(wrong, R.drawable.button_red));
                // With the answer option off, a wrong answer does not reveal the right one, and it
                // locks the buttons.
                assertFalse(shows(right, R.drawable.button_green));
                assertFalse(right.isClickable());
            }
            // After n answers the count is (n + 1) / 2 in integer division: n = 1 gives 1, n = 2
            // gives 1, and n = 10 gives 5.
            assertEquals((n + 1) / 2, Globals.getInstance().getCorrectAnswers());
            if (n < 10) {
                q = nextQuestion(q);
            }
        }
        // The last next shows the loaded interstitial; Result opens once it is closed.
        q.findViewById(R.id.button1).performClick();
        // Nothing starts until the looper has run the interstitial's dismissal.
        assertNull(shadowOf(q).getNextStartedActivityForResult());
        idle();
        Result result = startForResult(q, Result.class);
        assertTrue(((TextView) result.findViewById(R.id.cAnswers)).getText().toString()
                .startsWith("Du hast 5 von 10 Fragen richtig beantwortet!"));
    }

    @Test
    public void optionsPlaySoundsKeepTheTimerAndShowTheRightAnswer() {
        // All three options are switched on before the round starts.
        Globals.getInstance().setSoundPref(true);
        Globals.getInstance().setTimerPref(true);
        Globals.getInstance().setAnswerPref(true);
        Question q = firstQuestion(R.id.level10);
        assertEquals(View.VISIBLE, q.findViewById(R.id.chrono).getVisibility());
        answer(q, true).performClick();
        assertTrue(q.right.isPlaying());
        // 40 seconds on the first question. With the 25 seconds below the total is 65 seconds,
        // shown as 1:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // A round of two: the second question is the last.
        Globals.getInstance().setQCount(2);
        q = nextQuestion(q);
        Button right = answer(q, true);
        answer(q, false).performClick();
        assertTrue(q.wrong.isPlaying());
        // With the answer option on, a wrong tap also marks the right answer green.
        assertTrue(shows(right, R.drawable.button_green));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        click(q, R.id.button1);
        Result result = startForResult(q, Result.class);
        assertEquals("Zeit: 1:05 Minuten", ((TextView) result.findViewById(R.id.ttime)).getText().toString());
    }

    @Test
    public void questionPictureShowsWithMagnifierAndOpensInADialog() {
        menu();
        Globals.getInstance().setQCount(1);
        // Position 1 is set to question ID 22, which has a picture.
        Globals.getInstance().addQuestionID(1, 22);
        Question q = startCalledBy(Question.class, new Intent().putExtra("qid", 1), Question.class);
        assertEquals(View.VISIBLE, q.findViewById(R.id.qIMG).getVisibility());
        assertEquals(View.VISIBLE, q.findViewById(R.id.lupe).getVisibility());
        click(q, R.id.qIMG);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelLeavesTheRoundForANewMenuAndClearsIt() {
        Question q = firstQuestion(R.id.level10);
        answer(q, true).performClick();
        click(q, R.id.cancel);
        assertEquals(QuizActivity.class.getName(), next(q).getComponent().getClassName());
        assertTrue(q.isFinishing());
        assertEquals(0, Globals.getInstance().getQCount());
        // The drawn IDs are cleared, so position 1 now reads as 0.
        assertEquals(0, Globals.getInstance().getQuestionID(1));
        assertEquals(0, Globals.getInstance().getCorrectAnswers());
    }
}
