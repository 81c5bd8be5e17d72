/*
 * Process-wide singleton that decodes asset images on one background thread and returns them on
 * the main thread through ThumbnailLoadCallback. loadBitmap checks an LRU cache first. On a miss
 * it queues a decode, then posts the wrap-and-cache step to the main looper, so the cache and the
 * views are touched only there. Two misses for the same path each run their own decode.
 */
package com.DalreTo.apps;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in a cache. The cache is only touched
 * on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final AssetManager assets;
    private final Resources resources;
    /**
     * With default sizing each entry counts as one, so this holds 64 drawables and evicts the
     * least recently used.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
    /**
     * A single worker decodes the queued paths one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.assets = context.getAssets();
        this.resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // The loader is built from the application context, so the assets and resources it
            // keeps belong to the app rather than to the first calling screen.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    // Returns the cached image at once; otherwise returns null and hands the image to the callback
    // once it is decoded.
    public BitmapDrawable loadBitmap(final String path, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = this.cache.get(path);
        if (cached != null) {
            return cached;
        }
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                // try-with-resources closes the asset stream on every exit from the block.
                try (InputStream stream = ImageLoader.this.assets.open(path)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A missing or unreadable asset ends the task, and the callback is never
                    // called for that request.
                    return;
                }
                // decodeStream returns null for data it cannot decode; this also leaves the
                // callback uncalled.
                if (bitmap == null) {
                    return;
                }
                ImageLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapping and caching happen here on the main thread, which keeps the
                        // cache single-threaded.
                        BitmapDrawable drawable = new BitmapDrawable(ImageLoader.this.resources, bitmap);
                        ImageLoader.this.cache.put(path, drawable);
                        callback.onBitmapLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
