package app.module.preview.ui.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * Hears the preview pager's page changes.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
