/*
 * Starts the launcher screen against the stub service, waits for its background image, prints the
 * visible texts in view order and saves a PNG of the window; NATIVE graphics mode makes the
 * drawing produce real pixels.
 */
package io.ixralor.ixralor_user_v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Dtest=Start): the launcher screen, Landing, in Robolectric against
 * the stub service. It prints the texts that the screen shows and writes target/landing.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServiceTest {

    @Test
    public void landing() throws Exception {
        final Landing landing = start(Landing.class);
        waitUntil(() -> ((ImageView) landing.findViewById(R.id.background_landing_img)).getDrawable() != null);
        View screen = landing.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if target does not exist; a Maven test run has already made it.
        try (FileOutputStream out = new FileOutputStream("target/landing.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/landing.png");
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, so a visible child of a hidden parent is not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text print nothing rather than a blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
