/*
 * Renders the launcher activity under Robolectric with native graphics on a 360×640 dp hdpi
 * screen, saves the window's decor view as a PNG and prints every visible, non-empty text in it.
 * printTexts walks the view tree depth first, children in index order.
 */
package com.example.lham.ashora;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric hosts the launcher activity; the screen is written to
 * target/start.png and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        Navigation activity = AppHost.start();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, and ARGB_8888 keeps alpha
        // in the saved image.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder has to exist already, or FileOutputStream throws
        // FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to target/start.png; it shows:");
        printTexts(window);
    }

    private static void printTexts(View view) {
        // A view that isn't VISIBLE ends the walk for its whole subtree, so texts inside a hidden
        // container are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
