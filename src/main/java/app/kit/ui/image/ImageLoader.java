/*
 * Shows a picture in an ImageView through Glide, tied to the given Context's lifecycle; one shared
 * instance is kept, and any model Glide accepts can be passed.
 */
package app.kit.ui.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把资源 id、url、Uri 或文件显示到 ImageView
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void display(Context context, Object model, ImageView imageView) {
        // Glide.with(context) ties the load to that context, so it is paused or cleared when that
        // context's screen stops or is destroyed.
        Glide.with(context).load(model).into(imageView);
    }
}
