package fenvedex.quiz.einbuergerungstestde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import helpers.IabHelper;

/**
 * Checks the options screen: the toggles show what the options table holds, and both the save
 * button and leaving the screen write them to the table and to Globals. It also checks that ad
 * removal changes nothing while unpaid, and once owned marks the purchase, disables the buy button
 * and removes the banners.
 */
public class OptionenTest extends AppTest {

    @Test
    public void togglesShowStoredOptionsAndSaveStoresThem() {
        menu();
        // The table must already hold sound = 1 when the screen starts, so the toggle has
        // something to show.
        Globals.getInstance().saveSoundOptionInDB(1);
        // The controller is kept so the test can drive the screen's lifecycle later.
        ActivityController<Optionen> controller = Robolectric.buildActivity(Optionen.class).setup();
        Optionen options = controller.get();
        assertTrue(((ToggleButton) options.findViewById(R.id.soundtoggle)).isChecked());
        assertFalse(((ToggleButton) options.findViewById(R.id.timertoggle)).isChecked());
        assertFalse(((ToggleButton) options.findViewById(R.id.answertoggle)).isChecked());

        ((ToggleButton) options.findViewById(R.id.soundtoggle)).setChecked(false);
        ((ToggleButton) options.findViewById(R.id.timertoggle)).setChecked(true);
        click(options, R.id.save);
        assertEquals(QuizActivity.class.getName(), next(options).getComponent().getClassName());
        // Order is sound, timer, showAnswers: sound turned off and timer turned on.
        assertEquals("0|1|0", query("SELECT sound, timer, showAnswers FROM options"));
        assertTrue(Globals.getInstance().getTimerPref());
        assertFalse(Globals.getInstance().getSoundPref());

        // Leaving the screen stores the toggles too, and the menu reads them back.
        ((ToggleButton) options.findViewById(R.id.answertoggle)).setChecked(true);
        // Destroying without tapping save must still write the answer toggle.
        controller.pause().stop().destroy();
        assertEquals("0|1|1", query("SELECT sound, timer, showAnswers FROM options"));
        // Clears the flag in memory, so reading it back proves the value came from the table.
        Globals.getInstance().setAnswerPref(false);
        QuizActivity.getAndSavePreferredOptions();
        assertTrue(Globals.getInstance().getAnswerPref());
    }

    @Test
    public void removeAdsUnpaidChangesNothingOwnedDisablesBuyAndBanners() {
        menu();
        Optionen options = start(Optionen.class, null);
        Button buy = options.findViewById(R.id.buy);
        click(options, R.id.buy);
        // Without the purchase, tapping buy leaves the button enabled and records nothing.
        assertTrue(buy.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(options).getBoolean("adsRemoved2020", false));

        // The ownership takes effect on the next start of the options screen.
        IabHelper.setOwnedForTest("noads2020", true);
        options = start(Optionen.class, null);
        buy = options.findViewById(R.id.buy);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(options).getBoolean("adsRemoved2020", false));
        assertEquals(options.getString(R.string.activated), buy.getText().toString());
        assertFalse(buy.isEnabled());
        // With the purchase recorded, neither the menu nor the options screen adds a banner.
        assertEquals(0, ((FrameLayout) menu().findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(0, ((FrameLayout) start(Optionen.class, null).findViewById(R.id.ad_view_container)).getChildCount());
    }
}
