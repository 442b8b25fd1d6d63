package com.mivonia.bengalikeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of layout main, kept in utils.kbv.
 */
public class myKeyboardView extends KeyboardView {

    /**
     * Inflating layout main calls this two-argument constructor.
     */
    public myKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
