package com.mivonia.bengalikeyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the keyboard on a text field, taps the keys named in -Dkeys (labels of the
 * layout shown at that moment, or swipe-left / swipe-right), prints the field's text and the
 * layout shown, and saves the screen to target/keyboard.png.
 * mvn -q test -Dtest=KeyboardRun -Dkeys="ক space ABC h i"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class KeyboardRun {

    @Test
    public void run() throws IOException {
        Phone phone = new Phone().open();
        // An unset or blank -Dkeys splits into one empty string, which is skipped.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.equals("swipe-left") || key.equals("swipe-right"))
                phone.swipe(key.equals("swipe-right"));
            else if (!key.isEmpty())
                phone.tap(key);
        }
        System.out.println("text: " + phone.text());
        System.out.println("layout: " + phone.layout());

        // The screen is 411x891 dp at xxhdpi, three pixels per dp.
        View screen = phone.activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // This relies on the NATIVE graphics mode set above to draw real pixels.
        screen.draw(new Canvas(shot));
        // The target folder must already exist; FileOutputStream does not create it.
        try (OutputStream out = new FileOutputStream(new File("target", "keyboard.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
