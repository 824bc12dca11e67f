/*
 * A ViewPager whose touch paging can be switched off with noScroll, and which catches
 * IllegalArgumentException thrown during touch handling. While noScroll is true, both touch
 * methods return false, so the pager neither intercepts gestures from its pages nor consumes
 * touches itself.
 */
package com.selrilia.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager
 */
public class BasicViewPager extends ViewPager {

    public boolean noScroll = false;

    public BasicViewPager(Context context) {
        super(context);
    }

    public BasicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Returning false leaves the gesture to the child pages while scrolling is off.
            if (noScroll) {
                return false;
            } else {
                return super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            // The exception is printed and the event reported as unhandled instead of propagating.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (noScroll) {
                return false;
            } else {
                return super.onTouchEvent(event);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes effect from the next touch event; setCurrentItem does not go through the touch methods
     * and still changes pages.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
