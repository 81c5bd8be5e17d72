package com.DalreTo.apps;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class ThumbnailLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    // A view recycled for another photo carries another tag, so the late image is dropped.
    public void onBitmapLoaded(BitmapDrawable drawable) {
        // equals is called on the path, so a view with no tag (null) gets nothing.
        if (this.path.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
        }
    }
}
