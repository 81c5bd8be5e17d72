/*
 * Robolectric tests of the gallery grid on a 1000 by 1920 dp mdpi screen, where one dp is one
 * pixel. launch builds and sets up the gallery, then idles the main looper. awaitBitmap polls
 * while ImageLoader decodes on its own thread. DIR and both helpers are also used by the other
 * gallery test classes.
 */
package com.DalreTo.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1920dp-mdpi")
public class Gallery43300Test {
    /**
     * This is the asset folder of the gallery's photos and thumbnails, the same prefix
     * Gallery43300_Content builds.
     */
    static final String DIR = "Gallery43300/gallery_378813_390721_43300/";

    static Gallery43300 launch() {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the grid is laid out.
        Gallery43300 activity = Robolectric.buildActivity(Gallery43300.class).setup().get();
        // Tasks queued on the main looper during setup are run before the test inspects any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Runs the main looper until the view has its bitmap, decoded on the loader's thread.
    static void awaitBitmap(ImageView view) throws InterruptedException {
        // It tries up to 200 times at 10 ms each, about two seconds, and then returns without
        // failing; the callers assert on the drawable afterwards.
        for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++) {
            Thread.sleep(10);
            // Each idle delivers any decode results that ImageLoader has posted back.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void galleryShowsOneSquareThumbnailPerPhoto() throws Exception {
        Gallery43300 activity = launch();
        assertEquals("Gallery", activity.getSupportActionBar().getTitle());
        // The gallery is the first screen: its only parent is itself, so it shows no Up.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // 1000 px wide: a third is 333, which fits three times with a remainder, so four columns of 250.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // All three photos fit on screen, so each one has a child view.
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitBitmap(thumbnail);
            // Each thumbnail is a 250 px square, the width of one column.
            assertEquals(250, thumbnail.getLayoutParams().width);
            assertEquals(250, thumbnail.getLayoutParams().height);
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void lateBitmapSkipsViewThatShowsAnotherPath() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // An empty drawable is enough here, because only its identity is compared.
        BitmapDrawable drawable = new BitmapDrawable();
        // The view now shows thumb_02, so a late result for thumb_01 must be ignored and one for
        // thumb_02 applied.
        view.setTag(DIR + "thumb_02.jpg");
        new ThumbnailLoadCallback(view, DIR + "thumb_01.jpg").onBitmapLoaded(drawable);
        assertNull(view.getDrawable());
        new ThumbnailLoadCallback(view, DIR + "thumb_02.jpg").onBitmapLoaded(drawable);
        assertSame(drawable, view.getDrawable());
    }
}
