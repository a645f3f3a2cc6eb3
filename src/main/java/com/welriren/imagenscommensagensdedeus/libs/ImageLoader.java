/*
 * Each ImageLoader starts its own thread from the constructor, so there is nothing to call
 * afterwards. The worker downloads and decodes the image, then posts one callback to the main
 * looper.
 */
package com.welriren.imagenscommensagensdedeus.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image off the main thread as soon as it is made, and answers on the main thread with
 * the image and a circle-cropped copy; both are null when the image can't be had.
 */
public class ImageLoader {

    public ImageLoader(Context context, final String url, final Callback callback) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // UI thread wherever the loader was made.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap pic = null;
                Bitmap circledPic = null;
                // The try-with-resources closes the stream even when decoding fails.
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data it can't decode; in that case no circle is
                    // made and both results stay null.
                    pic = BitmapFactory.decodeStream(in);
                    if (pic != null) {
                        circledPic = circle(pic);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad URL, a network error or an error while cropping,
                    // sends null for both images.
                    pic = null;
                }

                // Final copies, because the anonymous Runnable below can only capture effectively
                // final locals.
                final Bitmap loaded = pic;
                final Bitmap circled = circledPic;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(loaded, circled);
                    }
                });
            }
        }).start();
    }

    /**
     * Draws a circle whose diameter is the shorter side. For a 300x200 image the output is
     * 200x200, with a circle of radius 100 centred at (100,100). The shader starts at the source's
     * top-left corner, so the circle shows the top-left 200x200 region, and CLAMP repeats edge
     * pixels if the circle reaches past the source.
     */
    private static Bitmap circle(Bitmap pic) {
        int size = Math.min(pic.getWidth(), pic.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(pic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public interface Callback {
        void onLoaded(Bitmap pic, Bitmap circledPic);
    }
}
