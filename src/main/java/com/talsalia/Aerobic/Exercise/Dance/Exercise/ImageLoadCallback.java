package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a photo that ImageLoader has loaded into the view that asked for it. The view's tag names
 * the path the view waits for; a recycled view whose tag has moved on to another path keeps its
 * newer image.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
