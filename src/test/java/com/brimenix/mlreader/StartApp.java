/*
 * Boots the app under Robolectric on a fixed 360x640 dp xhdpi screen with native graphics, so
 * views really draw, and records what the first screen shows. It follows the launcher to the
 * screen it opens and waits for that screen's list data. It then lays the screen out, prints its
 * texts and renders the decor view into a PNG.
 */
package com.brimenix.mlreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brimenix.mlreader.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): not a test. It does the host's part: starts the book-server stand-in, points
 * the app at it, starts LauncherActivity as Android's launcher would, follows the screen it opens,
 * prints that screen's texts and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called before the launch so the server exists by the time the launcher makes its first
        // requests.
        Harness.server();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final Activity screen = Harness.follow(launcher);
        final View root = screen.getWindow().getDecorView();
        Harness.waitUntil("the screen's data", new Harness.Condition() {
            @Override
            public boolean holds() {
                RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_view);
                // A screen without recycle_view, or without an adapter, passes at once; otherwise
                // the wait lasts until at least one row is there.
                return list == null || list.getAdapter() == null || list.getAdapter().getItemCount() > 0;
            }
        });
        // Measuring at the window's exact size and then laying out fixes the final bounds before
        // drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Harness.texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
