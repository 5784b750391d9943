/*
 * Loads a bitmap per display call on a shared pool of three threads and sets it on the view
 * through the view's own post. The view's tag records the url it last asked for, and a finished
 * load is applied only if the tag is still that url. This way a view reused for another url shows
 * only its latest request. The loading and error images are settings of the single instance, with
 * 0 meaning none.
 */
package com.cyralin.framework.image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads images from URLs into ImageViews on background threads. A view shows the loading image
 * until its bitmap arrives, or the error image when the load fails; a view reused for another URL
 * meanwhile keeps the newer one.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * At most three downloads run at once; further calls wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private int loadingImage;
    private int errorImage;

    private ImageLoader() {
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    public void display(final ImageView view, final String url) {
        // Set before the load starts, so a later display call on the same view replaces this
        // call's claim.
        view.setTag(url);
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // post runs the update on the main thread, where views may be changed.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reference comparison: the tag must still be the very url object passed
                        // to this call.
                        if (view.getTag() != url) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (errorImage != 0) {
                            view.setImageResource(errorImage);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
