/*
 * Lets the user choose a round of 10, 20 or 33 questions. Each button resets the round state in
 * Globals to that size, with no drawn IDs and no correct answers, then opens Question for result
 * and closes this screen.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Lets the user pick the size of a round: 10, 20 or 33 questions. 33 is the real test.
 */
public class Level extends Activity {

    Button tenButton;
    Button twentyButton;
    Button testButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);

        tenButton = findViewById(R.id.level10);
        twentyButton = findViewById(R.id.level20);
        testButton = findViewById(R.id.level33);

        tenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startRound(10);
            }
        });

        twentyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startRound(20);
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startRound(33);
            }
        });
    }

    /**
     * Question draws a new round only when Level started it for result.
     */
    private void startRound(int count) {
        // The reset comes before the intent is started, so the new question screen sees a fresh
        // round of the chosen size.
        Globals.getInstance().setQCount(count);
        Globals.getInstance().deleteQIDs();
        Globals.getInstance().setCorrectAnswers(0);
        Intent i = new Intent(this, Question.class);
        // Started for result with request code 112. The finish call straight after it takes this
        // screen off the back stack.
        startActivityForResult(i, 112);
        finish();
    }
}
