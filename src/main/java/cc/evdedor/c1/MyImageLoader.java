package cc.evdedor.c1;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a url, uri, file or drawable into an image view; a width or height of 0 keeps the view's
 * own size.
 */
public class MyImageLoader {

    public static void loadImage(Object model, ImageView imageView, int width, int height) {
        loadImage(model, imageView, 0, width, height);
    }

    public static void loadImage(Object model, ImageView imageView, int placeholderRes, int width, int height) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes != 0) options = options.placeholder(placeholderRes).error(placeholderRes);
        if (width > 0 && height > 0) options = options.override(width, height);
        RequestBuilder<?> request = Glide.with(imageView).load(model).apply(options);
        request.into(imageView);
    }
}
