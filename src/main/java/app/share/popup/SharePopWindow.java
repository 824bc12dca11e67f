/*
 * Shows a full-width bottom popup offering two WeChat share targets and a cancel item, dimming the
 * host window while it is open. showShareWindow must run first: it stores the URL, title,
 * description and image name that shareToWeChat reads later, and it starts caching the thumbnail
 * image. Tapping a target dismisses the popup and sends a webpage message whose thumbnail is the
 * cached image, or a bundled logo, JPEG-compressed toward WeChat's 32 KB limit. Every dismissal
 * restores the host window's full opacity through the dismiss listener.
 */
package app.share.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrilia.qhzy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.AppUrls;
import app.util.AppLog;
import app.common.FileUtils;
import app.shared.text.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 分享页面
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host whose window is dimmed and restored; it is also the Context for cache lookups and the
     * WeChat API.
     */
    public Activity activity;

    /**
     * These four start empty and are replaced on each showShareWindow call.
     */
    public String shareUrl = "";// 分享的URL
    public String shareTitle = "";// 标题
    public String shareDesc = "";// 描述
    public String imageUrl = "";// 图片URL

    public SharePopWindow(final Activity context) {
        super(context);
        activity = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.layout_share, null);

        LinearLayout shareWx = popView.findViewById(R.id.share_wx);
        LinearLayout shareWxFriend = popView.findViewById(R.id.share_wx_friend);
        TextView shareCancle = popView.findViewById(R.id.share_cancle);

        // The dismiss listener set below restores the alpha as well, so the second call only
        // repeats it.
        shareCancle.setOnClickListener(view -> {
            dismiss();
            setWindowAlpha(activity, 1f);
        });
        shareWx.setOnClickListener(this);
        shareWxFriend.setOnClickListener(this);

        setContentView(popView);

        // Full width, height of the share layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key close the popup, which still goes through the dismiss
        // listener.
        setFocusable(true);
        setTouchable(true);
        setOnDismissListener(() -> setWindowAlpha(context, 1f));
    }

    @Override
    public void onClick(View v) {
        // 点击事件
        dismiss();
        switch (v.getId()) {
            case R.id.share_wx:// 分享给微信好友
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.share_wx_friend:// 分享朋友圈
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            default:
                break;
        }
    }

    /**
     * Alpha applies to the whole host window: 0.5f dims it while the popup shows, 1f restores it.
     */
    public final void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 显示分享弹窗，并预先下载分享图片
     */
    public void showShareWindow(View parent, String shareUrl, String shareTitle, String shareDesc, String imageUrl) {
        AppLog.info("SharePopWindow", "shareInfo value : " + shareUrl + "," + shareTitle + "," + shareDesc);
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.imageUrl = imageUrl;

        // With no image name, nothing is cached, and shareToWeChat falls back to the logo.
        if (!TextUtils.isEmpty(imageUrl)) {
            String imgUrl = AppUrls.thumbImageUrl + this.imageUrl;
            LogUtil.info("shareWx imgUrl : ", imgUrl, "SharePopWindow");
            File file = FileUtils.getCachedFile(activity, imgUrl);
            if (file == null) {
                LogUtil.info("shareWx downloadPicture : ", imgUrl, "SharePopWindow");
                // If the file is still not cached when a target is tapped, shareToWeChat uses the
                // bundled logo instead.
                FileUtils.downloadFile(activity, imgUrl, "", "", false);
            }
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWindowAlpha(activity, 0.5f);
        setAnimationStyle(R.style.Popup);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享
     *
     * @param targetId 0 为微信好友，1 为朋友圈
     */
    public final void shareToWeChat(int targetId) {
        //通过WXAPIFactory工厂获得IWXApI的示例
        AppLog.info("SharePopWindow", "shareWx value : " + targetId);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        //初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDesc;

        Bitmap bmp = null;
        // The URL is built the same way as in showShareWindow, so the cache lookup uses the same
        // key.
        if (!TextUtils.isEmpty(imageUrl)) {
            final String imgUrl = AppUrls.thumbImageUrl + imageUrl;
            File file = FileUtils.getCachedFile(activity, imgUrl);
            if (file != null) {
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }

        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_share_logo);
        }

        // First attempt at full JPEG quality; many images already fit.
        byte[] thumb = compressThumb(bmp, 100);
        //微信对分享的缩略图有32K限制
        if (thumb.length > 32768) {
            // Quality steps 90, 80 … 10, then 9, 8 … 1, and the loop stops at the first result of
            // at most 32768 bytes. If even quality 1 is too large, the loop ends at 0 and keeps
            // the quality-1 bytes.
            int quality = 100;
            while (true) {
                if (quality > 10) {
                    quality -= 10;
                } else {
                    quality--;
                }
                if (quality <= 0) {
                    break;
                }
                thumb = compressThumb(bmp, quality);
                if (thumb.length <= 32768) {
                    break;
                }
            }
        }
        // Only the encoded bytes are needed after this, so the decoded source bitmap is released.
        bmp.recycle();

        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = LogUtil.builder("webpage").append(System.currentTimeMillis()).toString();
        req.message = msg;
        // targetId is the WXSceneSession or WXSceneTimeline constant passed by onClick.
        req.scene = targetId;
        api.sendReq(req);
    }

    /**
     * Produces a square JPEG whose side is the source's shorter edge. The source is copied
     * unscaled into an RGB_565 bitmap, so no alpha channel is kept.
     */
    public static byte[] compressThumb(Bitmap bitmap, int quality) {
        // 取短边作为正方形缩略图的边长
        int x = (bitmap.getHeight() > bitmap.getWidth()) ? bitmap.getWidth() : bitmap.getHeight();
        int y = (bitmap.getHeight() > bitmap.getWidth()) ? bitmap.getWidth() : bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(x, y, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);

        ByteArrayOutputStream baoStream = null;
        while (true) {
            // Source and destination rects are equal, so this crops rather than scales. A
            // 1080×1920 source keeps only its top-left 1080×1080 region.
            canvas.drawBitmap(bitmap, new Rect(0, 0, x, y), new Rect(0, 0, x, y), null);
            baoStream = new ByteArrayOutputStream();
            // The quality from the caller goes straight to the encoder. Lower values give fewer
            // bytes, which is what the caller's 32 KB loop relies on.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baoStream);
            bmp.recycle();
            byte[] b = baoStream.toByteArray();
            try {
                baoStream.close();
                return b;
            } catch (Exception e) {
                AppLog.errorWithStack("close error", e);
            }
            x = bitmap.getHeight();
            y = bitmap.getHeight();

        }
    }
}
