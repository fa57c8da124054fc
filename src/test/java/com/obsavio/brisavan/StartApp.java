package com.obsavio.brisavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): with the backend stand-in started, launches the manifest's launcher activity as
 * Android does, prints the texts on its screen and writes target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = next(launcherOf(launch));
        System.out.println("Backend stand-in: " + server.baseUrl());
        System.out.println("Launched " + screen.getClass().getName() + " (application " + app.getClass().getName() + ")");
        View root = screen.getWindow().getDecorView();
        if (print(root) == 0) System.out.println("  (no text on this screen)");
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** An activity whose next started activity is the launch intent, as the launcher starts it. */
    private static Activity launcherOf(Intent launch) {
        Activity launcher = org.robolectric.Robolectric.buildActivity(Activity.class).create().get();
        launcher.startActivity(launch);
        return launcher;
    }

    /** Prints the shown texts under v; returns how many. */
    private static int print(View v) {
        if (v.getVisibility() != View.VISIBLE) return 0;
        int n = 0;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println("  [text] " + t);
                n++;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) n += print(g.getChildAt(i));
        }
        return n;
    }
}
