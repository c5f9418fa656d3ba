package com.app.qixin.qixinscreen.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syderen.drugshop.ShopTest;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the server stand-in, then the launcher activity under Robolectric with native graphics;
 * writes target/start.png, a picture of the first screen. Not part of the default test run (no Test suffix).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(HomeFrameLayoutFragment.class.getName()) != null);
        for (int i = 0; i < 40; i++) {
            waitFor(() -> true);
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start screen written to target/start.png");
    }
}
