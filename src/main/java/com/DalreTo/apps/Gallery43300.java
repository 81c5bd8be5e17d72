/*
 * Shows the bundled photo assets as a grid of thumbnails, opens a content screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. File names come
 * from two string arrays. PhotoAdapter and ThumbnailHolder build the grid from one array.
 * onContextItemSelected and assetPath index the other by the same position. The wallpaper action
 * first checks storage permission, then either streams the asset to WallpaperManager or copies it
 * into Pictures and offers it through an ATTACH_DATA chooser. The wallpaperChanging flag is shared
 * with WallpaperChangedReceiver, which onCreate registers and onDestroy unregisters, so a success
 * toast appears only for changes this activity started.
 */
package com.DalreTo.apps;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery43300 extends AndromoActivity implements ItemClickListener {
    /**
     * A value of -1 means the configuration has not been loaded yet; onCreate loads it through
     * AppConfig once and keeps it.
     */
    int CONFIG_GALLERY43300 = -1;
    /**
     * Set to 2 just before a storage permission request, the same literal that
     * onRequestPermissionsResult matches.
     */
    int REQUEST_CODE_ASSET_PUT_PERMISSION;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Computed once when the class loads. ThumbnailHolder also reads it to decide whether the
     * long-press menu gets a wallpaper entry.
     */
    private static boolean enableWallpaper = !PlatformCheck.isRestrictedPlatform();
    private static boolean enableShare = true;
    /**
     * Both thumbnailSize and spanCount stay 0 until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing between items; 0 or any other value selects a plain vertical
     * list.
     */
    private int galleryLayout = 1;
    /**
     * Remembers which photo was chosen so the permission callback can resume the wallpaper action
     * for the same photo.
     */
    private int selectedPhotoIndex;
    private int lastPosition = -1;
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Set to true just before a direct setStream call and cleared again on failure. The receiver
     * reads it to tell this activity's own wallpaper changes apart from others.
     */
    private boolean wallpaperChanging = false;
    private final BroadcastReceiver wallpaperBroadcastReceiver = new WallpaperChangedReceiver();

    public Gallery43300() {
    }

    // Copies the photo asset into the public Pictures folder and returns the file URI of the copy.
    private Uri saveImageToPictures(int index, boolean asWallpaper) {
        // An empty result means the array entry at this index has no file name, and the method
        // then returns null.
        String assetPath = this.assetPath(index);
        File targetFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension runs from the last dot, so "sunset.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if (asWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        // For wallpaper the name is replaced but the extension is kept, so
                        // "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" once that name
                        // is taken.
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // FROYO and later ask the platform for the public Pictures directory. Older
                // versions build the same location by hand under external storage. Both end in the
                // same app subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Best Funny Quotes Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Best Funny Quotes Wallpapers");
                }

                if (!directory.exists()) {
                    // Creates the whole folder chain on first use so the copy below has somewhere
                    // to go.
                    directory.mkdirs();
                }

                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFilePath(absolutePath, baseName, extension);
                }

                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (targetFile != null) {
                    try {
                        // openFd gives a descriptor over the asset inside the APK, and copyStream
                        // writes its bytes into the target file.
                        copyStream(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file. setAsWallpaper later looks
                        // the file up in MediaStore by its path.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and hands nothing on.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    // Appends an increasing counter to the base name until no file of that name exists.
    private static String uniqueFilePath(String directory, String baseName, String extension) {
        // The first attempt has no number. Example: if "wallpaper.jpg" and "wallpaper1.jpg" both
        // exist, the loop tries counter 1, finds it taken, and settles on "wallpaper2.jpg".
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        for (; file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = baseName + counter + extension;
        }

        // Joins the folder and the chosen name under a file scheme, which saveImageToPictures
        // parses back into a Uri.
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks until read reports end of stream with -1. On failure the streams are
     * closed in the finally block and the exception is rethrown. On success they are closed after
     * the block.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        boolean copied = false;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The copied flag keeps the finally block from closing streams that the success path
            // closes below.
            if (!copied) {
                try {
                    if (input != null) {
                        input.close();
                    }

                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }

        try {
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private String assetPath(int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery43300_photo_files);
        // Prefixes the entry with the fixed asset folder, such as
        // "Gallery43300/gallery_378813_390721_43300/name.jpg". An empty entry yields "". The index
        // has to be within the bounds of the photo_files array.
        return photoFiles[index] != "" ? "Gallery43300/gallery_378813_390721_43300/" + photoFiles[index] : "";
    }

    /**
     * Does nothing when wallpaper support is disabled. Otherwise it takes one of two routes
     * depending on platform version and WallpaperSupport.
     */
    private void setAsWallpaper(int index) {
        if (enableWallpaper) {
            // Old platforms set the wallpaper directly from the asset stream.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.requiresChooser()) {
                String path = this.assetPath(index);
                if (path != "") {
                    try {
                        // The flag goes up before setStream, so the WALLPAPER_CHANGED broadcast
                        // that follows lets the receiver show the success toast.
                        this.wallpaperChanging = true;
                        try (InputStream stream = this.getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change from elsewhere does not
                        // trigger the success toast.
                        this.wallpaperChanging = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                return;
            }

            if (enableWallpaper) {
                String path = this.assetPath(index);
                if (path != "") {
                    // Passing true names the copy "wallpaper" plus the original extension.
                    Uri savedUri = this.saveImageToPictures(index, enableWallpaper);
                    File savedFile = new File(savedUri.getPath());
                    String absolutePath = savedFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the copy's
                    // absolute path. Its _id gives a content URI that other apps can open.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    Uri mediaUri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (savedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        mediaUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        // ATTACH_DATA with an image type lets the user choose an app that takes
                        // the picture, such as a wallpaper setter. The grant flags give that app
                        // access to the content URI.
                        Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                        attachIntent.setDataAndType(mediaUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When nothing can handle the chooser, a fallback from
                            // WallpaperSupport is tried first. Failing that, the asset is streamed
                            // straight to WallpaperManager as on old platforms.
                            if (WallpaperSupport.hasFallbackHandler()) {
                                WallpaperSupport.openFallback(this);
                                return;
                            }

                            try {
                                if (path != "") {
                                    try {
                                        this.wallpaperChanging = true;
                                        try (InputStream stream = this.getResources().getAssets().open(path)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        this.getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException ioException) {
                                        this.wallpaperChanging = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }

                                return;
                            } catch (NullPointerException nullPointerException) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // Resolves the content activity by name at run time. If the class is missing, the
            // exception is swallowed and the tap does nothing.
            Class contentClass = Class.forName("com.DalreTo.apps.Gallery43300_Content");
            Intent intent = new Intent(this, contentClass);
            // Activities above an existing content screen are cleared rather than stacking another
            // copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped grid position goes under "index_position" so the content screen knows
            // which photo to show.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery43300_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent activity class names are read from a resource array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is delegated to the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // ThumbnailHolder adds each menu entry with the photo's adapter position as its item id
        // and the action as its group id: 1 sets the wallpaper, 3 shares.
        int itemId = item.getItemId();
        // An item without a photo position is passed to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (enableWallpaper) {
                        // Both the rationale path and the direct path use code 2, which routes the
                        // result back to setAsWallpaper.
                        this.REQUEST_CODE_ASSET_PUT_PERMISSION = 2;
                        this.selectedPhotoIndex = itemId;
                        // The copy into public Pictures needs external storage write access.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // If the user refused earlier, a dialog explains the need before
                            // asking again. The OK button makes the request with the stored code.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Cancel does nothing and leaves the wallpaper unset.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery43300.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery43300.this.REQUEST_CODE_ASSET_PUT_PERMISSION);
                                        }

                                    }
                                };
                                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }

                            // The result arrives in onRequestPermissionsResult, which reads
                            // selectedPhotoIndex to finish the action.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            return true;
                        }

                        // Permission is already granted, so the wallpaper is set at once.
                        this.setAsWallpaper(this.selectedPhotoIndex);
                    }
                    break;
                case 2:
                    // Group 2 is accepted but has no action. It is still reported as handled.
                    break;
                case 3:
                    if (enableShare) {
                        Intent chooser;
                        if (enableShare) {
                            // Shares the asset without copying it into Pictures. The stream URI
                            // joins the FileAssetProvider authority with the asset path.
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("image/jpeg");
                            String path = this.assetPath(itemId);
                            if (path != "") {
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.DalreTo.apps.provider.FileAssetProvider/" + path));
                                chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            } else {
                                // An empty file name produces no chooser, and the item falls
                                // through to return true without starting anything.
                                chooser = null;
                            }
                        } else {
                            chooser = null;
                        }

                        if (chooser != null) {
                            this.startActivity(chooser);
                            return true;
                        }
                    }
                    break;
                default:
                    // Groups other than 1, 2 and 3 belong to menus this screen does not build, so
                    // the superclass handles them.
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else is set up and unregistered in onDestroy, so the receiver
        // lives as long as the activity.
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperBroadcastReceiver, filter);
        if (this.CONFIG_GALLERY43300 == -1) {
            this.CONFIG_GALLERY43300 = AppConfig.load(this);
        }

        this.setToolbarTitle(R.string.Gallery43300_activity_title);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
            // One third of the smaller screen side is the first guess for a thumbnail. Example:
            // 1080x1920 gives min(360, 640) = 360, so 1080/360 = 3 columns.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the integer division dropped a remainder. Example: a
            // width of 1000 gives a guess of 333, then 1000/333 = 3, but 3 < 3.003, so the grid
            // gets 4 columns.
            if (this.spanCount < (double) display.getWidth() / this.thumbnailSize) {
                ++this.spanCount;
            }

            // The size is recomputed from the final column count so the columns fill the width.
            // With 4 columns on 1000 pixels, each thumbnail is 250.
            this.thumbnailSize = display.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager;
            switch (this.galleryLayout) {
                case 0:
                    manager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // GridLayoutManager is a subclass of LinearLayoutManager, so either fits the
                    // manager variable.
                    manager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    manager = new LinearLayoutManager(this);
            }

            this.layoutManager = manager;
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            if (this.galleryLayout == 1) {
                // Spacing is added only in grid mode. The list layout gets none.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // Loads a content ad into the layout slot reserved for it, if the layout has one.
        AdLoader.loadContentAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the content ad when the superclass signals a delayed ad load.
        AdLoader.loadContentAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Skipping it would leak the receiver.
        this.unregisterReceiver(this.wallpaperBroadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper storage request, is handled here. Every other code goes to
        // the superclass.
        if (requestCode == 2) {
            // An empty result array, as when the request is cancelled, or a denial leaves the
            // wallpaper unset.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setAsWallpaper(this.selectedPhotoIndex);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Feeds the grid from the photo_index_files array. Its length sets the item count, and each
     * position maps to the same position in the array that assetPath reads.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        int photoFilesArrayId = R.array.Gallery43300_photo_index_files;
        private ImageLoader imageLoader = null;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // The file list is read once when the adapter is built and does not change afterwards.
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Uses the same asset folder as assetPath so the thumbnail and the full photo come
                // from one place.
                String path = "Gallery43300/gallery_378813_390721_43300/" + this.photoFiles[position];
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(thumbnailHolder.thumbnail, path);
                // The view is tagged with the path while a load may still be pending. When the
                // loader returns a drawable at once, it is shown and the tag is cleared.
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = this.imageLoader.loadBitmap(path, callback);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each entry is sized to the square thumbnail computed in onCreate.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, this.thumbSize, this.clickListener);
        }

        /**
         * Forwards taps to the listener and builds the long-press menu from the static wallpaper
         * and share switches.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int size, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // A context menu listener is attached only when at least one menu action is
                // enabled.
                if (enableWallpaper || enableShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // A square size of thumbSize on each side keeps every thumbnail cell equal in
                    // the grid.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(params);
                }

            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // The adapter position is passed on unchanged, including
                    // RecyclerView.NO_POSITION when the holder is no longer bound.
                    int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and onContextItemSelected treats
                // NO_POSITION as not its own.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (enableWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (enableShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Listens for WALLPAPER_CHANGED. It shows a success toast only when wallpaperChanging marks
     * the change as this activity's own, then clears the flag so later changes made elsewhere go
     * unannounced.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery43300.this.wallpaperChanging) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery43300.this.wallpaperChanging = false;
            }

        }
    }
}
