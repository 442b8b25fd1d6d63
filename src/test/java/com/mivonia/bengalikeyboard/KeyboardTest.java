/*
 * Drives the keyboard through Phone under Robolectric and checks what it does: which layout shows
 * on opening and after shift, swipes and mode keys, what text each key commits to the field, how
 * stored preferences for colour, version, alpha, sound and vibrate take effect, and the table of
 * key labels kept in preferences. A second open within one test reads whatever the first left in
 * preferences, which several tests use to show what is kept and what is rebuilt.
 */
package com.mivonia.bengalikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.mivonia.bengalikeyboard.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTest.ClickShadow.class)
public class KeyboardTest {

    /** Keeps the volume of the last key click, which Robolectric's AudioManager drops. */
    @Implements(AudioManager.class)
    public static class ClickShadow extends ShadowAudioManager {
        /**
         * Static so a test can read it through the class; it stays null until a key click is
         * played and then holds the volume of the latest one.
         */
        static Float clickVolume;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            // Other sound effects are ignored, so only key clicks are recorded.
            if (effectType == AudioManager.FX_KEY_CLICK)
                clickVolume = volume;
        }
    }

    /**
     * The first open shows the defaults and writes table entry 335 as ক; after red and "x" are
     * stored, a second open uses the stored colour but leaves the entry as "x", so the table is
     * written only when it is absent.
     */
    @Test
    public void openingShowsTelugu1OnTheStoredColourStoresTheTableOnceAndHidesTheBanner() {
        Phone phone = new Phone().open();
        assertEquals("telugu1", phone.layout());
        // With no colour stored, the keyboard background is blue.
        assertEquals(Color.BLUE, Phone.color(utils.kbv));
        assertEquals(View.GONE, utils.adv.getVisibility());
        assertEquals("ক", utils.sharedpref.getString("335", null));

        // commit writes at once, so the next open reads these values.
        utils.editor.putInt("kbvcolor", Color.RED).putString("335", "x").commit();
        new Phone().open();
        assertEquals(Color.RED, Phone.color(utils.kbv));
        assertEquals("x", utils.sharedpref.getString("335", null));
    }

    /**
     * A stored version of "0.9" differs from the running "1.0", so the open that follows clears
     * everything: sound goes back to false and entry 335 is rebuilt as ক.
     */
    @Test
    public void aNewVersionNameClearsThePreferencesAndRebuildsTheTable() {
        new Phone().open();
        utils.editor.putString("appversion", "0.9").putBoolean("sound", true)
                .putString("335", "x").commit();
        new Phone().open();
        assertEquals("1.0", utils.sharedpref.getString("appversion", null));
        assertFalse(utils.sharedpref.getBoolean("sound", false));
        assertEquals("ক", utils.sharedpref.getString("335", null));
    }

    @Test
    public void bengaliKeysCommitTheirLabelsAndShiftSwapsTheLayouts() {
        // ক on telugu1 and space give "ক ", shift switches to telugu2, া is tapped there, shift
        // returns to telugu1, and the backslash comes last, giving "ক া\\".
        Phone phone = new Phone().open().tap("ক", "space", "shift");
        assertEquals("telugu2", phone.layout());
        phone.tap("া", "shift");
        assertEquals("telugu1", phone.layout());
        phone.tap("\\");
        assertEquals("ক া\\", phone.text());

        // Every key on either Telugu layout whose first code is above 300 must have its label
        // stored under that code, for example "ক" under "335".
        for (Keyboard layout : new Keyboard[] {utils.t1kb, utils.t2kb})
            for (Keyboard.Key key : layout.getKeys())
                if (key.codes[0] > 300)
                    assertEquals(utils.sharedpref.getString(String.valueOf(key.codes[0]), null),
                            key.label.toString());
    }

    @Test
    public void latinKeysCommitLettersCapitalsAndDotCom() {
        Phone phone = new Phone().open().tap("ABC");
        assertEquals("qwerty", phone.layout());
        // The shift before i capitalises it, and ".com" commits all four characters from one key,
        // giving "hI.com".
        phone.tap("h", "shift", "i", ".com");
        assertEquals("hI.com", phone.text());
    }

    @Test
    public void theAlphaPreferenceChoosesAlphabeticalLatinAndSwipesLeadBetweenLayouts() {
        Phone phone = new Phone().open();
        // Stored after opening, yet it changes the next swipe, so the value is read when swiping,
        // not only on opening.
        utils.editor.putInt("alpha", 1).commit();
        // From telugu1, a right swipe leads to alpha and a left swipe back; another left leads to
        // special, and a right swipe returns to telugu1.
        phone.swipe(true);
        assertEquals("alpha", phone.layout());
        phone.swipe(false);
        assertEquals("telugu1", phone.layout());
        phone.swipe(false);
        assertEquals("special", phone.layout());
        phone.swipe(true);
        assertEquals("telugu1", phone.layout());
    }

    @Test
    public void symbolKeysCommitTheirCharactersAndBengaliKeyLeadsBack() {
        Phone phone = new Phone().open().tap("?123");
        assertEquals("special", phone.layout());
        // বাং switches back to telugu1 and adds no text.
        phone.tap("@", "?", "7", "\"", "বাং");
        assertEquals("@?7\"", phone.text());
        assertEquals("telugu1", phone.layout());
    }

    @Test
    public void deleteRemovesOneCharacterAndDonePerformsTheFieldsAction() {
        Phone phone = new Phone();
        // Set before open so the EditorInfo that the field fills carries the search action when
        // input starts.
        phone.field.setSingleLine();
        phone.field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        phone.open();
        // An array because the lambda can only change an effectively final local.
        int[] action = {0};
        phone.field.setOnEditorActionListener((view, id, event) -> {
            action[0] = id;
            return true;
        });
        // del removes খ, and done fires the search action instead of typing a newline, leaving
        // only ক.
        phone.tap("ক", "খ", "del", "done");
        assertEquals("ক", phone.text());
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
    }

    @Test
    public void doneOnAFieldWithoutAnActionTypesEnter() {
        // A plain field has no action set, so done commits a newline.
        Phone phone = new Phone().open().tap("done");
        assertEquals("\n", phone.text());
    }

    @Test
    public void keysVibrateAndClickOnlyWhenThePreferencesSaySo() {
        // With both preferences unset, a tap still records a click, but at volume 0 and with no
        // vibration.
        Phone phone = new Phone().open().tap("ক");
        assertEquals(0, shadowOf(utils.vb).getMilliseconds());
        assertEquals(0f, ClickShadow.clickVolume, 0);

        // Stored without reopening, so the next key press reads them: a 50 ms vibration and a
        // click at 0.5.
        utils.editor.putBoolean("vibrate", true).putBoolean("sound", true).commit();
        phone.tap("ক");
        assertEquals(50, shadowOf(utils.vb).getMilliseconds());
        assertEquals(0.5f, ClickShadow.clickVolume, 0);
    }
}
