/*
 * Pager adapter for the preview: each page is a SubsamplingScaleImageView showing one item's
 * original picture. When a page is made, its view is stored in imageViewMap under the item's
 * address. Then Glide downloads the original as a file. When the file arrives, the view is looked
 * up in that map by address and given the file's path, so the picture is decoded from disk in
 * tiles and not as one large bitmap. Keys are addresses, so two items with the same address share
 * one entry, and the later page's view wins. destroyItem only removes the view from the pager; its
 * map entry stays.
 */
package app.module.preview.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selrilia.previewlib.view.ImagePreviewActivity;

import app.module.preview.bean.PreviewItem;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 预览页适配器: one zoomable page a picture, filled from the downloaded file.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private final ImagePreviewActivity activity;
    private final List<PreviewItem> items;
    /**
     * Views by picture address, filled in instantiateItem and read when the downloaded file
     * arrives.
     */
    public HashMap<String, SubsamplingScaleImageView> imageViewMap = new HashMap<>();
    public HashMap<String, PhotoView> photoViewMap = new HashMap<>();

    public PreviewPagerAdapter(ImagePreviewActivity activity, List<PreviewItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PreviewItem item = items.get(position);
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(activity);
        // The view goes into the map before the load starts, so the callback can find it even when
        // the file is already cached.
        imageViewMap.put(item.originUrl, imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadOrigin(item);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 加载原图
     */
    public void loadOrigin(PreviewItem item) {
        // downloadOnly gives the file Glide cached, not a decoded bitmap.
        Glide.with(activity).downloadOnly().load(item.originUrl).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // The view is looked up by address when the file arrives, so it reaches whichever
                // view holds that address at that time.
                imageViewMap.get(item.originUrl).setImage(ImageSource.uri(resource.getAbsolutePath()));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
