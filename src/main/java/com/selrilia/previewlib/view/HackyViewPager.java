/*
 * A ViewPager that only adds the (Context, AttributeSet) constructor, which layout inflation needs
 * to build it from XML.
 */
package com.selrilia.previewlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The preview page's pager (sh_layout_preview).
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
