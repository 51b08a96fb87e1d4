/*
 * Loads an image into an ImageView through Glide, after ImageSource resolves the key into a URL,
 * file path or resource id; a null context makes either call do nothing.
 */
package app.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    public static void loadImage(Context context, ImageView view, Object key) {
        if (context==null)return;
        loadImageWithPlaceholder(context, view, key, 0);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, Object key, int placeHolderId) {
        if (context==null)return;
        Glide.with(context)
                .load(ImageSource.resolveImageSource(key))
                .placeholder(placeHolderId)
                .into(view);
    }

}
