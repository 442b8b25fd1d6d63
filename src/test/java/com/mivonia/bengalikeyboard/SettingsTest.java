/*
 * Tests the settings activity reached from the keyboard's gear key: its toggles, the colour grid
 * and its confirm dialog, the help dialog, and the share, rate and more links. The key only asks
 * for the activity; the shadow application records that request, and openSettings builds the
 * activity from the recorded intent, so it starts as the keyboard asked. The tests also check what
 * settings stores and how the keyboard looks afterwards, including when settings opens with no
 * keyboard running.
 */
package com.mivonia.bengalikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivonia.bengalikeyboard.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Records activities that are started instead of launching them; getNextStartedActivity hands
     * back each recorded intent once, in order.
     */
    final ShadowApplication system = shadowOf((Application) RuntimeEnvironment.getApplication());

    /** Opens the keyboard, taps its settings key and starts the screen that the key asked for. */
    settings openSettings(Phone phone) {
        phone.tap("⚙");
        // Takes the intent the gear key started, so the activity sees its extras and flags.
        settings screen = Robolectric.buildActivity(settings.class, system.getNextStartedActivity())
                .setup().get();
        // Runs work posted while the activity was set up, such as laying out the grid.
        Phone.idle();
        return screen;
    }

    @Test
    public void settingsKeyStartsSettingsInANewTaskAndReloadsTheBanner() {
        Phone phone = new Phone().open();
        // Made visible first, so GONE afterwards shows that the tap hid the banner again.
        utils.adv.setVisibility(View.VISIBLE);
        phone.tap("⚙");
        Intent started = system.getNextStartedActivity();
        assertEquals(settings.class.getName(), started.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as this input method service.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, utils.adv.getVisibility());
    }

    @Test
    public void helpKeyShowsTheTitleAndTheSixExamples() {
        new Phone().open().tap("help");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("বাংলা কীবোর্ড", ((TextView) help.findViewById(R.id.htitle)).getText().toString());
        int[] examples = {R.id.ex1, R.id.ex2, R.id.ex3, R.id.ex4, R.id.ex5, R.id.ex6};
        // Example n, counting from zero, must start with its number plus one, so ex1 starts "1. "
        // and ex6 starts "6. ".
        for (int n = 0; n < examples.length; n++)
            assertTrue(((TextView) help.findViewById(examples[n])).getText().toString()
                    .startsWith((n + 1) + ". "));
    }

    @Test
    public void togglesShowAndStoreSoundAndVibrate() {
        Phone phone = new Phone().open();
        // Stored before the screen opens, so the toggles must show the stored values: sound off,
        // vibrate on.
        utils.editor.putBoolean("vibrate", true).commit();
        settings screen = openSettings(phone);
        ToggleButton sound = screen.findViewById(R.id.sound);
        ToggleButton vibrate = screen.findViewById(R.id.vibrate);
        assertFalse(sound.isChecked());
        assertTrue(vibrate.isChecked());

        // Each click flips its toggle and stores the new value at once.
        sound.performClick();
        vibrate.performClick();
        assertTrue(utils.sharedpref.getBoolean("sound", false));
        assertFalse(utils.sharedpref.getBoolean("vibrate", true));
    }

    @Test
    public void aConfirmedColourRecoloursTheKeyboardAndIsKeptWhileCancelChangesNothing() {
        Phone phone = new Phone().open();
        settings screen = openSettings(phone);
        GridView grid = screen.findViewById(R.id.themeGV);
        // The third swatch, at position 2, shows colour c3, since the grid's item p draws c(p+1).
        View third = grid.getChildAt(2);
        int c3 = screen.getColor(R.color.c3);
        assertEquals(c3, Phone.color(third));

        // Position and id are both 2, as the grid's adapter uses the position as the id.
        grid.performItemClick(third, 2, 2);
        // Cancel stores nothing, leaves the keyboard colour alone and keeps the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertFalse(utils.sharedpref.contains("kbvcolor"));
        assertNotEquals(c3, Phone.color(utils.kbv));
        assertFalse(screen.isFinishing());

        grid.performItemClick(third, 2, 2);
        // Confirming stores c3, recolours the keyboard now, closes the screen, and a later open
        // shows c3 too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(c3, utils.sharedpref.getInt("kbvcolor", 0));
        assertEquals(c3, Phone.color(utils.kbv));
        assertTrue(screen.isFinishing());
        new Phone().open();
        assertEquals(c3, Phone.color(utils.kbv));
    }

    @Test
    public void settingsOpenedBeforeTheKeyboardStoresTogglesAndTheme() {
        // Written directly to the preference file named bengali, which the checks below read
        // through utils.sharedpref.
        RuntimeEnvironment.getApplication().getSharedPreferences("bengali", Context.MODE_PRIVATE).edit()
                .putBoolean("sound", true).putBoolean("vibrate", true).commit();
        // Cleared as if the keyboard had never run, so settings has no audio manager, vibrator or
        // keyboard view to use.
        utils.am1 = null;
        utils.vb = null;
        utils.kbv = null;
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        ((ToggleButton) screen.findViewById(R.id.sound)).performClick();
        GridView grid = screen.findViewById(R.id.themeGV);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // With no keyboard view to recolour, confirming still stores c3 and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(utils.sharedpref.getBoolean("sound", true));
        assertEquals(screen.getColor(R.color.c3), utils.sharedpref.getInt("kbvcolor", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareRateAndMoreStartTheirLinks() {
        settings screen = openSettings(new Phone().open());
        screen.findViewById(R.id.share).performClick();
        Intent chooser = system.getNextStartedActivity();
        // Share opens a chooser that wraps ACTION_SEND with the store page of this package as its
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mivonia.bengalikeyboard",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Rate and more each start an intent whose data string is a market address.
        screen.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.mivonia.bengalikeyboard",
                system.getNextStartedActivity().getDataString());
        screen.findViewById(R.id.more).performClick();
        assertEquals("market://search?q=pub:exampledev", system.getNextStartedActivity().getDataString());
    }

    @Test
    public void marketLinksDoNothingWhenNoAppHandlesThem() {
        settings screen = openSettings(new Phone().open());
        // From here Robolectric fails to start any intent that no activity can handle.
        system.checkActivities(true);
        screen.findViewById(R.id.rate).performClick();
        screen.findViewById(R.id.more).performClick();
        // Neither click starts anything, and the screen stays open instead of crashing.
        assertNull(system.getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
