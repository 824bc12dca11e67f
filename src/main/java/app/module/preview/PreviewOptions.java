/*
 * Holds the preview screen's settings on one shared instance: the pictures, the start index, the
 * zoom levels, the close gestures, the indicator, the error drawable, the click and page
 * listeners.
 */
package app.module.preview;

import android.content.Context;
import android.view.View;

import com.selrilia.qhzy.R;

import app.module.preview.bean.PreviewItem;
import app.module.preview.ui.listener.PageChangeListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 图片预览配置: one shared instance, set before ImagePreviewActivity opens.
 */
public class PreviewOptions {

    public enum DisplayMode {
        Default
    }

    public static class Holder {
        /**
         * The Holder class is loaded on first use, so INSTANCE is created then, once, without
         * locking.
         */
        public static final PreviewOptions INSTANCE = new PreviewOptions();
    }

    public List<PreviewItem> imageInfoList;
    public int index = 0;
    /**
     * Zoom steps for the big picture, from minScale 1x through mediumScale 3x to maxScale 5x.
     */
    public float minScale = 1.0F;
    public float mediumScale = 3.0F;
    public float maxScale = 5.0F;
    /**
     * Length of the zoom animation, in milliseconds.
     */
    public int zoomTransitionDuration = 200;
    public boolean showDownButton = false;
    public boolean enableClickClose = false;
    public boolean enableDragClose = true;
    public boolean showIndicator = true;
    public boolean enableUpDragClose = false;
    public int indicatorBackgroundRes;
    public int errorPlaceHolder = R.drawable.load_failed;
    public DisplayMode displayMode = DisplayMode.Default;
    public String folderName = "Download";
    /**
     * The context is held weakly, so this long-lived object does not keep a finished screen in
     * memory.
     */
    public WeakReference<Context> contextRef;
    public View.OnClickListener bigImageClickListener;
    public View.OnLongClickListener bigImageLongClickListener;
    public PageChangeListener pageChangeListener;
    public int progressLayoutId = -1;

    /**
     * index is the position of the first page to show in imageInfoList.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
