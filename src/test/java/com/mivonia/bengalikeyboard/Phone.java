/*
 * Test harness that plays the phone's part: it sets up a plain activity with a text field, starts
 * MActivity as the input method for that field, and places the field above the keyboard view. Taps
 * and swipes become MotionEvents sent to utils.kbv, and the main looper is idled after each one,
 * so posted work finishes before the test checks anything. tap, swipe and layout read utils.kbv,
 * so tests call them only after open().
 */
package com.mivonia.bengalikeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivonia.bengalikeyboard.common.utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the phone's part for the keyboard: an app with a text field, the system that starts
 * MActivity on it, and a finger that taps keys and swipes across the keyboard.
 */
class Phone {
    /**
     * Ordered like the keyboards in layout(): name n belongs to the nth keyboard there, so both
     * orders must change together.
     */
    static final String[] LAYOUTS = {"telugu1", "telugu2", "qwerty", "alpha", "special"};

    /**
     * setup() takes the activity to resumed, so it has a window that can show the views.
     */
    final ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
    final Activity activity = app.get();
    /**
     * Made before open so a test can set single line or an IME action before input starts.
     */
    final EditText field = new EditText(activity);

    /** Starts input on the field and shows the keyboard under it. */
    Phone open() {
        MActivity service = Robolectric.setupService(MActivity.class);
        EditorInfo info = new EditorInfo();
        // The field fills info while it creates its connection, and both go to startInput, as when
        // the system hands a focused field to the keyboard.
        service.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(info), info);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(field);
        column.addView(service.onCreateInputView());
        activity.setContentView(column);
        app.windowFocusChanged(true);
        field.requestFocus();
        // Runs work the service posted while starting, before the test looks at the keyboard.
        idle();
        return this;
    }

    String layout() {
        // Matched by reference against the utils fields; null when any other keyboard is shown.
        Keyboard[] shown = {utils.t1kb, utils.t2kb, utils.Qkb, utils.Akb, utils.skb};
        for (int n = 0; n < shown.length; n++)
            if (shown[n] == utils.kbv.getKeyboard())
                return LAYOUTS[n];
        return null;
    }

    String text() {
        return field.getText().toString();
    }

    /** Taps the key of each label, in turn, on the layout shown at that moment. */
    Phone tap(String... labels) {
        for (String label : labels)
            tap(label);
        return this;
    }

    private void tap(String label) {
        for (Keyboard.Key key : utils.kbv.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                // Key coordinates are relative to the keyboard, so the view's padding is added; a
                // key at x 100, 80 wide, with no padding, is tapped at x 140.
                int x = utils.kbv.getPaddingLeft() + key.x + key.width / 2;
                int y = utils.kbv.getPaddingTop() + key.y + key.height / 2;
                touch(MotionEvent.ACTION_DOWN, x, y, 0);
                // Up at the same point 50 ms after down, so the view sees a short tap with no
                // movement.
                touch(MotionEvent.ACTION_UP, x, y, 50);
                return;
            }
        }
        // Fails with the label and the layout it was looked for on.
        throw new IllegalArgumentException("no key \"" + label + "\" on " + layout());
    }

    /** A fast horizontal move across the keyboard. */
    Phone swipe(boolean right) {
        int width = utils.kbv.getWidth(), y = utils.kbv.getHeight() / 2;
        // On a 1000 pixel wide view, a right swipe starts at 50 with steps of 100, moves through
        // 150 to 950 within 45 ms and lifts at 950 at 50 ms; a left swipe mirrors this from 950
        // down to 50.
        int from = right ? width / 20 : width * 19 / 20;
        int step = (right ? width : -width) / 10;
        touch(MotionEvent.ACTION_DOWN, from, y, 0);
        for (int n = 1; n <= 9; n++)
            touch(MotionEvent.ACTION_MOVE, from + n * step, y, n * 5);
        touch(MotionEvent.ACTION_UP, from + 9 * step, y, 50);
        return this;
    }

    private void touch(int action, int x, int y, long after) {
        long now = SystemClock.uptimeMillis();
        // The event time is later than the down time by the given offset, which is how the view
        // measures the speed of a move.
        MotionEvent event = MotionEvent.obtain(now, now + after, action, x, y, 0);
        utils.kbv.dispatchTouchEvent(event);
        // Returns the event to the pool once the view has handled it.
        event.recycle();
        idle();
    }

    static int color(View view) {
        // Works only for a plain colour background; anything else throws ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void idle() {
        // Runs every task already due on the main looper, such as posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
