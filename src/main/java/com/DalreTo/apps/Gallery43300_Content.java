/*
 * Shows one full-size photo from the assets, chosen by an integer index extra that must fall
 * inside the photo file list. The base onCreate installs the layout and the Up button before this
 * class reads any views. The asset path then goes to the shared ImageLoader. A cached image is
 * shown at once; otherwise ThumbnailLoadCallback sets it later, provided the view's tag still
 * matches the path. Up is offered when one of the listed parent classes loads and is not this
 * class.
 */
package com.DalreTo.apps;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo's own screen. It shows the full-size photo at the "index_position" extra, which the
 * gallery's onItemClick passes.
 */
public class Gallery43300_Content extends AndromoActivity {
    /**
     * One checker with no fields serves every instance through isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base onCreate calls setContentView(); without a layout,
        // findViewById below would return null.
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery43300_activity_title);
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery43300_photo_files);
        // The default of -1 also covers an intent with no extra, so such an intent closes the
        // screen too.
        int index = this.getIntent().getIntExtra("index_position", -1);
        // The gallery may pass NO_POSITION (-1); there is no photo to show then.
        if (index < 0 || index >= photoFiles.length) {
            this.finish();
            return;
        }

        ImageView photo = (ImageView) this.findViewById(R.id.photo);
        // The photo's file name is appended to the gallery's asset folder; index 1 gives
        // photo_02.jpg, as the content test expects.
        String path = "Gallery43300/gallery_378813_390721_43300/" + photoFiles[index];
        // The tag is set before loading so the callback's tag check accepts this path.
        photo.setTag(path);
        BitmapDrawable drawable = ImageLoader.getInstance(this).loadBitmap(path, new ThumbnailLoadCallback(photo, path));
        // Null means the decode is still running, and the callback will set the image on the main
        // thread.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery43300_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // These are the class names ParentChecker tries in order when deciding whether Up is
        // shown.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_content_main);
    }
}
