package com.calvitix.game;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game as a phone would, lets it run a few seconds, writes the screen to
 * target/screen.png and prints the info and resource lines: mvn -q test -Dtest=Play
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    /**
     * A run to look at, not a check: it asserts nothing.
     */
    @Test
    public void play() throws Exception {
        MainActivity game = Phone.start();
        Phone.Screen screen = Phone.show(game);
        // Three seconds let the render thread draw and the info lines fill.
        Phone.run(3000);
        Bitmap shot = Phone.screenshot(game, screen);
        Phone.hide(game, screen);
        // The target folder must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(game.tvInfo.getText());
        System.out.println(game.tvRes.getText());
    }
}
