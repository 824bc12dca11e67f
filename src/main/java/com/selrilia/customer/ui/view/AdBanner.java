/*
 * An image carousel on the Banner library that shows BannerData items from bannerList, loading
 * each picture from AppUrls.imageUrl plus the item's image id. setAdBannerClickListener is the
 * setup call: it stores the listener, installs the adapter and a circle indicator with its colours
 * and sizes, and registers this view as the banner click handler. Taps reach the listener only for
 * items whose page type is H5, compared ignoring case.
 */
package com.selrilia.customer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selrilia.customer.bean.BannerData;
import com.selrilia.qhzy.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.kit.ui.image.ImageLoader;
import app.config.AppUrls;

import java.util.ArrayList;
import java.util.List;

public class AdBanner extends Banner implements OnBannerListener {

    /**
     * The adapter is built over this list object, so callers fill its contents; assigning a new
     * list to the field after setup would not reach the adapter.
     */
    public List<BannerData> bannerList;
    public BannerClickListener clickListener;
    
    public AdBanner(Context context) {
        super(context);
        bannerList = new ArrayList<>();
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        bannerList = new ArrayList<>();
    }

    public AdBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bannerList = new ArrayList<>();
    }

    public interface BannerClickListener {
        void onBannerClick(BannerData adBean);
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        BannerData bannerData = (BannerData) data;
        // Other page types, and a null one, are ignored; calling equalsIgnoreCase on the literal
        // avoids a NullPointerException when getPageType returns null.
        if ("H5".equalsIgnoreCase(bannerData.getPageType())) {
            clickListener.onBannerClick(bannerData);
        }
    }

    public void setAdBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
        setAdapter(new BannerImageAdapter<BannerData>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerData data, int position, int size) {
                final ImageView itemView = holder.imageView;
                // FIT_XY stretches each image to fill the slide, ignoring its aspect ratio.
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The URL is plain concatenation of base URL and image id, with no separator added
                // here.
                ImageLoader.getInstance().display(getContext(), AppUrls.imageUrl + data.getImageId(), itemView);
            }
        }).setIndicator(new CircleIndicator(getContext()));

        setIndicatorNormalColorRes(R.color.indicator_normal);
        setIndicatorSelectedColorRes(R.color.indicator_selected);

        int indicatorSize = getResources().getDimensionPixelOffset(R.dimen.indicator_radius);
        // The radius dimension is used for both normal and selected widths, so a dot keeps its
        // size when selected.
        setIndicatorWidth(indicatorSize, indicatorSize);
        setIndicatorSpace(getResources().getDimensionPixelOffset(R.dimen.indicator_space));
        IndicatorConfig.Margins margins = new IndicatorConfig.Margins();
        margins.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.indicator_bottom_margin);
        setIndicatorMargins(margins);
        
        // Routes taps to OnBannerClick, which casts the item back to BannerData.
        setOnBannerListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        
        // Runs after the superclass teardown; clearing keeps the same list object, so the adapter
        // still points at it.
        bannerList.clear();
    }
}
