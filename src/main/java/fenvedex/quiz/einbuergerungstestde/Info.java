package fenvedex.quiz.einbuergerungstestde;

import android.app.Activity;
import android.os.Bundle;

/**
 * Information on the citizenship test and on this app.
 */
public class Info extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
