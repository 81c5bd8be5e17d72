/*
 * Robolectric tests of the photo screen. A tapped thumbnail starts it with that position; the
 * screen then loads the matching full-size photo and offers Up. An index outside the photos makes
 * it finish at once.
 */
package com.DalreTo.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Gallery43300_ContentTest {

    @Test
    public void tapOnThumbnailOpensThatPhoto() throws Exception {
        Gallery43300 gallery = Gallery43300Test.launch();
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Tapping the second thumbnail must start the photo screen with index 1 and CLEAR_TOP set.
        recycler.getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery43300_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The captured intent is fed to the photo screen, just as the system would launch it.
        Gallery43300_Content content = Robolectric.buildActivity(Gallery43300_Content.class, intent).setup().get();
        ImageView photo = (ImageView) content.findViewById(R.id.photo);
        Gallery43300Test.awaitBitmap(photo);
        // Index 1 maps to photo_02.jpg, read back from the tag set before loading.
        assertEquals(Gallery43300Test.DIR + "photo_02.jpg", photo.getTag());
        // The full-size photo, not its 96 px thumbnail.
        assertEquals(240, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Unlike the gallery, this screen has a reachable parent, so Up is shown.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void indexOutsideThePhotosEndsTheScreen() {
        // An index of -1 must make the screen finish from within onCreate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery43300_Content.class)
                .putExtra("index_position", -1);
        Gallery43300_Content content = Robolectric.buildActivity(Gallery43300_Content.class, intent).setup().get();
        assertTrue(content.isFinishing());
    }
}
