/*
 * Launches whatever activity the manifest's launch intent names, waits for the grid's last
 * thumbnail, then prints the title and thumbnail count and draws the window into a PNG. The class
 * is looked up from the intent at runtime rather than named, so it follows the manifest. Native
 * graphics mode is what makes draw produce real pixels for the screenshot.
 */
package com.myapp.Wolf.HdWallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, prints its screen's title and thumbnail count and saves a
 * screenshot to target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher names a class that is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        AppTestSupport.waitFor(() -> ((ImageView) grid.getChildAt(grid.getChildCount() - 1)
                .findViewById(R.id.thumbnail)).getDrawable() != null);
        // The cast assumes the launcher activity is an AppCompatActivity.
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Thumbnails: " + grid.getChildCount());

        View window = activity.getWindow().getDecorView();
        // The decor view's size after setup sets the bitmap size; Bitmap.createBitmap throws if
        // either side is 0.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
