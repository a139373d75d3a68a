/*
 * A single Robolectric test in native graphics mode, so drawing the decor view produces real
 * pixels. It waits for the area label, then waits a fixed pause. It then walks the visible view
 * tree for texts and stops the server in a finally block, even when a step fails.
 */
package com.briverex.hljzwt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The start command (README), not part of the test run: starts the API server stand-in on ConstantUrl's default
 * port, launches the main activity, waits for the home tab's loads, prints the screen's visible texts and saves
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // startServer is not used here, so the base URLs keep their defaults and the port must
        // match them.
        ApiServer server = ApiServer.start(8080);
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            TextView area = (TextView) activity.findViewById(R.id.tv_loaction);
            TestSupport.waitFor(() -> area.getText().length() > 0);
            // A 1.5 s pause after the label fills lets the other home tab loads answer; waitFor
            // keeps idling the main looper meanwhile.
            long settle = System.currentTimeMillis() + 1500;
            TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
            View screen = activity.getWindow().getDecorView();
            System.out.println("---- screen texts ----");
            printTexts(screen);
            // The bitmap is sized to the decor view as setupActivity laid it out under the 360x760
            // dp qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory; the target folder must
            // exist for FileOutputStream to open the file.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- saved " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Views not shown or wholly off screen are skipped along with their subtrees, so only
        // visible texts print.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
