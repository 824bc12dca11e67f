/*
 * A title bar view that inflates a fixed layout into itself and exposes its parts as public
 * fields: a background row, a left slot, a centred title and a right slot. Each slot is a
 * container holding an icon and a text view. The slot setters show the container and keep icon and
 * text mutually exclusive by hiding the other. Click handlers go on the whole container, so a tap
 * anywhere in the slot fires them. The fields are set only in the three-argument constructor,
 * which the other constructors reach by chaining.
 */
package com.selrilia.customer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.selrilia.qhzy.R;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;

public class ActionBarTranslucent extends LinearLayout {

    /**
     * Row that receives every background setter below; the background of this outer view itself is
     * left untouched.
     */
    public LinearLayout titleBar;

    /**
     * Left slot container; click handling and visibility for leftIcon and leftText both live on
     * it.
     */
    public FrameLayout leftContainer;

    public ImageView leftIcon;

    public TextView leftText;

    public TextView titleText;

    /**
     * Right slot container, handled the same way as leftContainer.
     */
    public FrameLayout rightContainer;

    public ImageView rightIcon;

    public TextView rightText;

    public ActionBarTranslucent(Context context) {
        this(context, null);
    }

    public ActionBarTranslucent(Context context, AttributeSet attrs) {
        // Defaults defStyleAttr to 0, so no theme style attribute is consulted.
        this(context, attrs, 0);
    }

    public ActionBarTranslucent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout with this view as parent and attaches it, so the findViewById calls
        // below search the inflated children; they must follow this line.
        View.inflate(context, R.layout.action_bar_translucent, this);

        // Each cast must match the view type in the layout, or construction fails with
        // ClassCastException.
        titleBar = (LinearLayout) findViewById(R.id.actionbarex_common_rl_title_bar_simple);

        leftContainer = (FrameLayout) findViewById(R.id.actionbarex_common_ll_left);
        leftIcon = (ImageView) findViewById(R.id.actionbarex_common_ll_left_icon);
        leftText = (TextView) findViewById(R.id.actionbarex_common_ll_left_text);

        titleText = (TextView) findViewById(R.id.actionbarex_common_tv_title);

        rightContainer = (FrameLayout) findViewById(R.id.actionbarex_common_ll_right);
        rightIcon = (ImageView) findViewById(R.id.actionbarex_common_ll_right_icon);
        rightText = (TextView) findViewById(R.id.actionbarex_common_ll_right_text);
    }

    /**
     * 设置ActionBar背景图片
     *
     * @param bg
     */
    public void setTitleBarBgDrawable(Drawable bg) {
        titleBar.setBackground(bg);
    }

    /**
     * 设置ActionBar背景颜色
     *
     * @param color
     */
    public void setTitleBarBgColor(@ColorInt int color) {
        titleBar.setBackgroundColor(color);
    }

    /**
     * 设置ActionBar背景图片资源
     *
     * @param resid
     */
    public void setTitleBarBgRes(@DrawableRes int resid) {
        titleBar.setBackgroundResource(resid);
    }


    /**
     * 设置左边按钮点击监听
     *
     * @param listener
     */
    public void setOnLeftClickListener(final OnActionBarClickListener listener) {
        // The slot is shown even if no icon or text was set. A null listener still leaves the
        // container clickable; the tap is simply dropped.
        leftContainer.setVisibility(View.VISIBLE);
        // Replaces any earlier handler on the container, including one from setOnLeftClickBack,
        // since a view holds a single click listener.
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * 设置关闭Activity动作
     *
     * @param activity
     */
    public void setOnLeftClickBack(final Activity activity) {
        // Uses the same container as setOnLeftClickListener, so whichever of the two runs last
        // decides what a tap does.
        leftContainer.setVisibility(View.VISIBLE);
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // Finishing the given activity is the whole back action; nothing else is
                    // notified, and a null activity makes the tap do nothing.
                    activity.finish();
                }
            }
        });
    }

    /**
     * 左边显示文字
     *
     * @param value
     */
    public void setLeftWithText(String value) {
        // Showing text hides the icon with GONE, so the icon takes no space; the icon setters do
        // the reverse, and the last call decides what the slot shows.
        leftContainer.setVisibility(View.VISIBLE);
        leftText.setText(value);
        leftText.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleText(@StringRes int title) {
        // The id is resolved through the TextView's resources; an id that does not exist throws
        // Resources.NotFoundException.
        titleText.setText(title);
    }

    /**
     * 设置标题字体颜色
     *
     * @param textColor
     */
    public void setTitleTextColor(@ColorInt int textColor) {
        titleText.setTextColor(textColor);
    }

    /**
     * 左边是图标是使用Drawable
     *
     * @param drawable
     */
    private void setLeftWithIcon(Drawable drawable) {
        leftContainer.setVisibility(View.VISIBLE);
        leftIcon.setImageDrawable(drawable);
        leftIcon.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
    }

    /**
     * 左边是图标是使用图标资源
     *
     * @param resid
     */
    public void setLeftWithIcon(@DrawableRes int resid) {
        leftContainer.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(resid);
        leftIcon.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
    }

    /**
     * 左边显示文字
     *
     * @param resid
     */
    public void setLeftWithText(@StringRes int resid) {
        leftContainer.setVisibility(View.VISIBLE);
        leftText.setText(resid);
        leftText.setVisibility(View.VISIBLE);
        leftIcon.setVisibility(View.GONE);
    }


    /**
     * 设置右边按钮点击监听
     *
     * @param listener
     */
    public void setOnRightClickListener(final OnActionBarClickListener listener) {
        // Mirrors the left slot; setRightVisibility can hide the container again later without
        // removing this listener.
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * 右边显示图标使用Drawable
     *
     * @param drawable
     */
    private void setRightWithIcon(Drawable drawable) {
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(drawable);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }


    /**
     * 右边显示图标使用图标资源
     *
     * @param resid
     */
    public void setRightWithIcon(@DrawableRes int resid) {
        // Showing the icon hides the text with GONE; setRightWithText reverses it.
        rightContainer.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resid);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 右边显示文字
     *
     * @param value
     */
    public void setRightWithText(String value) {
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setText(value);
        rightText.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    /**
     * 右边显示文字
     *
     * @param resid
     */
    public void setRightWithText(@StringRes int resid) {
        rightContainer.setVisibility(View.VISIBLE);
        rightText.setText(resid);
        rightText.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    /**
     * 设置右边视图可见性
     *
     * @param visibility
     */
    public void setRightVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole right slot, not to the
        // icon or text inside it.
        rightContainer.setVisibility(visibility);
    }

}
