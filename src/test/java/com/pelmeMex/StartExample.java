/*
 * Opens the splash screen under Robolectric with native graphics and polls until it starts another
 * screen. It then builds that screen from the same intent and makes it visible. A recursive walk
 * prints the texts of its visible views. Last, the window is laid out at 480 by 800 pixels, drawn
 * into a bitmap and written out as a PNG. The waitFor helper comes from StandInTest.
 */
package com.pelmeMex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeMex.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the launcher against the stand-in back end as Android would,
 * then prints the texts of the screen it leads to and saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends StandInTest {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it; polling is needed because that read does not wait.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // The next screen is known only by the component's class name, so it is loaded by name;
        // asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The same intent is passed so the new screen sees its extras; visible() attaches the
        // window so the decor view is drawn like a shown screen.
        Activity screen = Robolectric.buildActivity(cls, intent).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // With EXACTLY specs the root gets a fixed 480 by 800 size matching the bitmap; without
        // measure and layout it would have no size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void printTexts(View view) {
        // An invisible or gone view skips its whole subtree, so texts inside a hidden container
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels print; views with empty text
        // are left out.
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
