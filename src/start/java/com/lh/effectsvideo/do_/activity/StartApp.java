/*
 * Renders the launched activity's decor view offscreen at a fixed 1080 × 1920 and saves it twice:
 * as a PNG and as an indented tree of views. Both files go under target/start.
 */
package com.lh.effectsvideo.do_.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Starts the app: launches MainActivity in Robolectric, its host here, and writes what the screen
 * shows to target/start/screen.png and its visible views, with their ids and texts, to
 * target/start/views.txt. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        // Measures with EXACTLY at 1080 × 1920 so the layout matches the bitmap below, whatever
        // display size Robolectric is configured with.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 keeps alpha. PNG is lossless, so the quality of 100 passed to compress has no
        // effect.
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File dir = new File("target/start");
        // The result of mkdirs is not checked. It is false when the folder already exists, and the
        // writes below go ahead either way.
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File views = new File(dir, "views.txt");
        // UTF-8 keeps any non-ASCII view text readable in the dump.
        try (PrintWriter out = new PrintWriter(views, "UTF-8")) {
            list(root, "", out);
        }
        System.out.println("Screen: " + png.getAbsolutePath() + "\nViews: " + views.getAbsolutePath());
    }

    /**
     * Depth-first walk that adds two spaces of indent per level. A view that is INVISIBLE or GONE
     * is dropped together with its whole subtree.
     */
    private static void list(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName gives the bare entry name, such as btnPhotos, without package or
        // type.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
