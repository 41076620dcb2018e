package fenvaro.music.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import fenvaro.music.player.listener.DefaultArtCallback;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * Loads images into views: artwork from a file, content or web uri, decoded on a worker thread at
 * about the size asked for, with a default drawable while it loads and when there is none.
 */
public class ImageLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows placeholder in target, then the image at src. cb (may be null) hears false once the
     * image is shown, true when src has none and the placeholder stays. A later load into the
     * same view wins over this one.
     */
    public static void loadInto(final Uri src, Drawable placeholder, final ImageView target,
                                final int width, final int height, final DefaultArtCallback cb) {
        final Object request = new Object();
        target.setTag(R.id.image_loader_request, request);
        target.setImageDrawable(placeholder);
        final Context context = target.getContext().getApplicationContext();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, src, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target.getTag(R.id.image_loader_request) != request) {
                            return;
                        }
                        if (bitmap != null) {
                            target.setImageBitmap(bitmap);
                        }
                        if (cb != null) {
                            cb.onDefaultArt(bitmap == null);
                        }
                    }
                });
            }
        });
    }

    /** Drops the images a view shows; view may be null. */
    public static void release(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            view.setTag(R.id.image_loader_request, null);
            ((ImageView) view).setImageDrawable(null);
        }
        view.setBackground(null);
    }

    /** The image at src, scaled down by a power of two to no less than width x height; null without one. */
    public static Bitmap decode(Context context, Uri src, int width, int height) {
        if (src == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, src)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = open(context, src)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A web image (the skin previews) is read from its server, anything else through the resolver. */
    private static InputStream open(Context context, Uri src) throws IOException {
        if ("http".equals(src.getScheme()) || "https".equals(src.getScheme())) {
            return new java.net.URL(src.toString()).openStream();
        }
        return context.getContentResolver().openInputStream(src);
    }

    /** Shows the drawable resource in target, in place of any image still loading for it. */
    public static void loadResource(int drawableRes, ImageView target) {
        target.setTag(R.id.image_loader_request, null);
        target.setImageResource(drawableRes);
    }
}
