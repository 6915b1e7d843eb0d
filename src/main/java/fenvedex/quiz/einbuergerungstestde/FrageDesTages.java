/*
 * Shows one question and its four answers, picked by the current date, and colours a tapped answer
 * green when it is the correct one and red otherwise. It opens the database read-only at the path
 * Globals holds, counts the questions, and uses the epoch day modulo that count as an offset into
 * the questions ordered by ID. It then loads that question's answers in rowid order, so the
 * buttons keep the same order every time.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.LocalDate;

/**
 * Question of the day: the date picks one question from the database, so it stays the same all
 * day and changes the next day.
 */
public class FrageDesTages extends Activity {

    TextView question;
    Button[] answers = new Button[4];
    /**
     * Index 0 to 3 of the correct answer. It is set while the rows are read, and the listeners
     * read it only when tapped, so by then it holds the final value.
     */
    int correctanswer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frage_des_tages);

        question = findViewById(R.id.question);
        answers[0] = findViewById(R.id.answer1);
        answers[1] = findViewById(R.id.answer2);
        answers[2] = findViewById(R.id.answer3);
        answers[3] = findViewById(R.id.answer4);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Globals.getInstance().getDBPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor count = db.rawQuery("SELECT COUNT(*) FROM questions", null);
        count.moveToPosition(0);
        // For example, with 38 questions and epoch day 19010 the offset is 19010 % 38 = 10. That
        // selects the eleventh question by ID until midnight, and the offset then moves on by one.
        long day = LocalDate.now().toEpochDay() % count.getInt(0);
        count.close();

        Cursor c = db.rawQuery("SELECT * FROM questions ORDER BY questionID LIMIT 1 OFFSET ?",
                new String[]{Long.toString(day)});
        c.moveToPosition(0);
        String qID = c.getString(c.getColumnIndex("questionID"));
        question.setText(c.getString(c.getColumnIndex("question")));
        c.close();

        Cursor a = db.rawQuery("SELECT * FROM answers WHERE questionID=? ORDER BY rowid",
                new String[]{qID});
        // Reads exactly four answer rows. Button i shows row i, so the answers keep the order
        // stored in the table.
        for (int i = 0; i < 4; i++) {
            a.moveToPosition(i);
            answers[i].setText(a.getString(a.getColumnIndex("answer")));
            if (a.getString(a.getColumnIndex("correct")).equals("1")) {
                correctanswer = i;
            }
            final int index = i;
            answers[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setBackground(getResources().getDrawable(index == correctanswer
                            ? R.drawable.button_green : R.drawable.button_red));
                }
            });
        }
        a.close();
        // The listeners only compare indexes and set backgrounds, so the database can be closed
        // once the rows are read.
        db.close();
    }
}
