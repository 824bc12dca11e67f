/*
 * Draws a crop frame over a picture: a rectangle whose height is clipRatio times its width,
 * centred in the space below the top bar. The area around it is dimmed and a white border is drawn
 * just outside it. The frame's place is worked out in onSizeChanged. The listener is told right
 * then, so the frame's edges can be read with the getters after that and not before. The ratio and
 * the bar height must be set before the view is laid out, as they are read only in onSizeChanged.
 */
package app.share.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框: a frame of the given height/width ratio, centred below the top bar, with the area
 * around it dimmed. The listener hears once the frame has its place.
 */
public class ClipView extends View {

    public interface OnClipListener {
        void onClipFrameReady();
    }

    public OnClipListener clipListener;
    private final Paint paint = new Paint();
    /**
     * Height divided by width; 0.75 gives a 4:3 landscape frame.
     */
    private float clipRatio = 0.75F;
    private int customTopBarHeight;
    private int clipLeftMargin, clipTopMargin, clipWidth, clipHeight;

    public ClipView(Context context) {
        super(context);
    }

    public void setClipRatio(float clipRatio) {
        this.clipRatio = clipRatio;
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame takes 90% of the width, unless that is too tall for the space below the bar:
        // w=1080, h=1920, bar 100 gives min(972, 1820*0.9/0.75=2184) = 972 wide.
        clipWidth = (int) Math.min(w * 0.9F, (h - customTopBarHeight) * 0.9F / clipRatio);
        // With the example above, 972 * 0.75 = 729 high.
        clipHeight = (int) (clipWidth * clipRatio);
        clipLeftMargin = (w - clipWidth) / 2;
        // Centred below the bar: 100 + (1820 - 729) / 2 = 645 from the top.
        clipTopMargin = customTopBarHeight + (h - customTopBarHeight - clipHeight) / 2;
        // Called after all four values are set, so the listener reads the new frame.
        if (clipListener != null) {
            clipListener.onClipFrameReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int right = clipLeftMargin + clipWidth;
        int bottom = clipTopMargin + clipHeight;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        // Four dim bands around the frame: above it (from the bar down), below it, and on its left
        // and right between its top and bottom, so they don't overlap.
        canvas.drawRect(0, customTopBarHeight, getWidth(), clipTopMargin, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, clipTopMargin, clipLeftMargin, bottom, paint);
        canvas.drawRect(right, clipTopMargin, getWidth(), bottom, paint);
        // 边框画在框外, 不进截图
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        // A 4-px stroke is centred on its path, so a path 2 px outside puts the whole stroke
        // outside the frame.
        canvas.drawRect(clipLeftMargin - 2, clipTopMargin - 2, right + 2, bottom + 2, paint);
    }

    public int getClipLeftMargin() {
        return clipLeftMargin;
    }

    public int getClipTopMargin() {
        return clipTopMargin;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }
}
