/*
 * Robolectric tests of the gallery's long-press menu, which sets a photo as wallpaper or shares
 * it. Each test launches the gallery, long-presses a thumbnail, and passes the chosen menu item to
 * onContextItemSelected. It then reads the started intents, toasts, dialogs and files from
 * Robolectric shadows. The wallpaper action needs the storage permission: tests either grant it up
 * front or drive the request and its result by hand.
 */
package com.DalreTo.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Gallery43300ContextMenuTest {
    /**
     * This is the permission the wallpaper copy asks for; granting it on the application lets
     * selection copy at once.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    // Long-presses the thumbnail at the position and builds the context menu that it opens.
    static ContextMenuBuilder longPress(Gallery43300 activity, int position) {
        // getChildAt counts the children on screen, so the position is a child index; with all
        // three photos visible, this equals the adapter position.
        View entry = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
        // The press must be handled before the menu is built from the same view.
        assertTrue(entry.performLongClick());
        // Building the menu directly lets the test read its items and hand them to
        // onContextItemSelected as the system would.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        entry.createContextMenu(menu);
        return menu;
    }

    static File saved(String name) {
        // Copies are expected in a subfolder of the shared pictures directory; saved("") names
        // that folder itself.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, "Best Funny Quotes Wallpapers/" + name);
    }

    @Test
    public void grantedWallpaperIsCopiedRegisteredAndHandedToChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery43300 activity = Gallery43300Test.launch();
        ContextMenuBuilder menu = longPress(activity, 0);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        // Group and item ids are pinned alongside the titles, so a menu with matching titles but
        // different ids fails here.
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(0, menu.getItem(1).getItemId());

        // With the permission granted, selection copies the first photo at once, and the copy must
        // match the asset byte for byte.
        assertTrue(activity.onContextItemSelected(menu.getItem(0)));
        try (InputStream asset = activity.getAssets().open(Gallery43300Test.DIR + "photo_01.jpg")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        }
        // The copy is then offered through a chooser that wraps ATTACH_DATA with a MediaStore uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Only the prefix is checked, because the id of an inserted row is assigned by the
        // resolver.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));

        // A MediaStore row for the copy is reused, and its cursor is closed.
        RoboCursor rows = new RoboCursor();
        // A cursor with one row whose _id is 7, returned for queries on the external images table,
        // stands for an existing MediaStore entry.
        rows.setColumnNames(Arrays.asList("_id"));
        rows.setResults(new Object[][]{{7}});
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
        activity.onContextItemSelected(longPress(activity, 0).getItem(0));
        // The second copy takes the next name, wallpaper1.jpg, because wallpaper.jpg exists from
        // the first selection.
        assertTrue(saved("wallpaper1.jpg").exists());
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The uri carries id 7 from the cursor instead of a newly inserted row.
        assertEquals("content://media/external/images/media/7", attach.getData().toString());
        assertTrue(rows.isClosed());
    }

    @Test
    public void aFailedCopyIsShownAndHandsNothingOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery43300 activity = Gallery43300Test.launch();
        // A file where the folder should be stops the copy.
        File folder = saved("");
        // The pictures directory is created so createNewFile can put an empty file where the
        // subfolder belongs.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        activity.onContextItemSelected(longPress(activity, 0).getItem(0));
        // A failed copy shows a toast, and no chooser is started.
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareHandsThePhotoThroughTheAssetProvider() throws Exception {
        // Sharing needs no storage permission, so none is granted here.
        Gallery43300 activity = Gallery43300Test.launch();
        // Item 1 is Share, and position 2 is the third photo, photo_03.jpg.
        assertTrue(activity.onContextItemSelected(longPress(activity, 2).getItem(1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, and the path is the asset path behind one
        // leading slash, which openAssetFile strips.
        assertEquals("content://com.DalreTo.apps.provider.FileAssetProvider/" + Gallery43300Test.DIR + "photo_03.jpg",
                stream.toString());
        ContentResolver resolver = activity.getContentResolver();
        // Reading through the resolver goes through FileAssetProvider.openAssetFile, which must
        // return exactly the asset's bytes.
        try (InputStream shared = resolver.openInputStream(stream);
             InputStream asset = activity.getAssets().open(Gallery43300Test.DIR + "photo_03.jpg")) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
        // An asset that does not exist must surface as FileNotFoundException, which openAssetFile
        // produces from the IOException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(
                Uri.parse("content://com.DalreTo.apps.provider.FileAssetProvider/" + Gallery43300Test.DIR + "none.jpg")));
    }

    @Test
    public void permissionIsAskedForAndOnlyAGrantSetsThePhoto() {
        Gallery43300 activity = Gallery43300Test.launch();
        // Without the permission, selection asks for it with request code 2 instead of copying.
        activity.onContextItemSelected(longPress(activity, 1).getItem(0));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A result of -1 is PERMISSION_DENIED, and an empty result array, as for a cancelled
        // request, must also leave no copy.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        assertFalse(saved("wallpaper.jpg").exists());

        // Once a rationale should be shown, the activity explains in a dialog before asking again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onContextItemSelected(longPress(activity, 1).getItem(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The latest request is remembered so the test can see whether a button click made a new
        // one.
        Object denied = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted, so a request it made would be recorded before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button makes no new request.
        assertSame(denied, shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button asks again, still with request code 2.
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A result of 0 is PERMISSION_GRANTED, and only this result performs the pending copy.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        assertTrue(saved("wallpaper.jpg").exists());
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetFromTheStream() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric now checks that each started intent resolves to an activity; none does here,
        // so no chooser can run and the wallpaper is set from the stream.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery43300 activity = Gallery43300Test.launch();
        activity.onContextItemSelected(longPress(activity, 2).getItem(0));
        // A system bitmap in the WallpaperManager shadow shows the stream was applied.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The system announces the change; only the first announcement is this screen's.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers both broadcasts to the registered receivers before the toasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One toast for two broadcasts shows the screen reacts only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
