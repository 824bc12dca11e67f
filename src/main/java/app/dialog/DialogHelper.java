/*
 * Wraps an AlertDialog built from one of several custom layouts. Callers construct it, pick a
 * layout with inflateLayout (which stores that layout's views in the public fields), set text and
 * buttons on those views, and then call show. show creates the dialog from the builder, shows it
 * and then sizes its window. setCancelable and dismiss act only on the dialog that the latest show
 * created, and each call to show creates a new dialog from the same builder.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilia.baselib.R;

import app.span.LinkSpan;

/**
 * 对话框管理器
 */
public class DialogHelper {
    /**
     * 提示框的父窗口
     */
    public Context context;
    /**
     * 对话框
     */
    public AlertDialog dialog;
    /**
     * 用于生成对话框的构造器
     */
    public AlertDialog.Builder builder;
    /**
     * 消息标题
     */
    public TextView messageView;

    /**
     * 消息内容
     */
    public TextView contentView;

    /**
     * 提示图标
     */
    public ImageView iconView;
    /**
     * Set only by layout type 4; show uses it to bring up the soft keyboard.
     */
    public EditText inputView;

    /**
     * These four views are set only by layout types 2, 3, 4 and 5; other types leave them
     * unchanged.
     */
    public Button confirmButton;
    public Button cancelButton;
    public View dividerView;
    public LinearLayout buttonLayout;

    /**
     * Called after the confirm button has already dismissed the dialog.
     */
    public interface OnConfirmListener {
        abstract void onConfirm();
    }

    /**
     * Called after the cancel button has already dismissed the dialog.
     */
    public interface OnCancelListener {
        abstract void onCancel();
    }

    /**
     * Called when the link span added by setSpannableContent is tapped.
     */
    public interface OnLinkClickListener{
        void onLinkClick();
    }

    /**
     * 构造函数
     *
     * @param context    提示框的父窗口
     * @param themeResId 对话框的主题风格
     */
    public DialogHelper(Context context, int themeResId) {
        // The builder carries the theme. inflateLayout adds the view to it and show creates the
        // dialog from it.
        this.context = context;
        this.builder = new AlertDialog.Builder(this.context, themeResId);
    }

    /**
     * 设置提示框的布局
     *
     * @param layoutType 提示框的布局类型
     */
    public void inflateLayout(int layoutType) {
        // Stays null for an unknown type; the builder then gets no custom view and no field
        // changes.
        View layout = null;
        switch (layoutType) {
            case 1:
                // Type 1 inflates with the plain context. The other types use the builder's themed
                // context, so their theme attributes resolve against the dialog theme.
                layout = LayoutInflater.from(context).inflate(R.layout.dialog_progress_circle, null);
                // The layout has no parent yet, so getRootView returns the layout itself and the
                // lookups search the inflated tree.
                messageView = (TextView) layout.getRootView().findViewById(R.id.dialog_message);
                break;
            case 2:
                layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_with_content, null);
                messageView = (TextView) layout.getRootView().findViewById(R.id.dialog_message);
                contentView = (TextView) layout.getRootView().findViewById(R.id.dialog_content);
                confirmButton = (Button) layout.getRootView().findViewById(R.id.button_confirm);
                cancelButton = (Button) layout.getRootView().findViewById(R.id.button_cancel);
                buttonLayout = (LinearLayout) layout.getRootView().findViewById(R.id.button_layout);
                dividerView = layout.getRootView().findViewById(R.id.button_divider);
                break;
            case 3:
                layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_new_version_update, null);
                messageView = (TextView) layout.getRootView().findViewById(R.id.dialog_message);
                contentView = (TextView) layout.getRootView().findViewById(R.id.dialog_content);
                confirmButton = (Button) layout.getRootView().findViewById(R.id.button_confirm);
                cancelButton = (Button) layout.getRootView().findViewById(R.id.button_cancel);
                buttonLayout = (LinearLayout) layout.getRootView().findViewById(R.id.button_layout);
                dividerView = layout.getRootView().findViewById(R.id.button_divider);
                break;
            case 6:
                layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_top_message, null);
                messageView = (TextView) layout.getRootView().findViewById(R.id.dialog_message);
                contentView = (TextView) layout.getRootView().findViewById(R.id.dialog_content);
                break;
            // Type 4 is the only type with a text input. Its presence makes show raise the soft
            // keyboard.
            case 4:
                layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_with_edit_input, null);
                messageView = (TextView) layout.getRootView().findViewById(R.id.dialog_message);
                contentView = (TextView) layout.getRootView().findViewById(R.id.dialog_content);
                confirmButton = (Button) layout.getRootView().findViewById(R.id.button_confirm);
                cancelButton = (Button) layout.getRootView().findViewById(R.id.button_cancel);
                buttonLayout = (LinearLayout) layout.getRootView().findViewById(R.id.button_layout);
                dividerView = layout.getRootView().findViewById(R.id.button_divider);
                inputView = (EditText) layout.getRootView().findViewById(R.id.dialog_input);
                break;
            // Type 5 is the only type with an icon, and it has no content view.
            case 5:
                layout = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_message, null);
                iconView = (ImageView) layout.getRootView().findViewById(R.id.dialog_icon);
                messageView = (TextView) layout.getRootView().findViewById(R.id.dialog_message);
                confirmButton = (Button) layout.getRootView().findViewById(R.id.button_confirm);
                cancelButton = (Button) layout.getRootView().findViewById(R.id.button_cancel);
                buttonLayout = (LinearLayout) layout.getRootView().findViewById(R.id.button_layout);
                dividerView = layout.getRootView().findViewById(R.id.button_divider);
                break;
            default:
                break;
        }

        if (null != layout) {
            builder.setView(layout);
        }
    }

    /**
     * 设置提示框的文字
     *
     * @param message 提示框的文字
     */
    public void setMessage(int message) {
        // Setting text also makes the title visible; with no title view the call does nothing.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示框的文字
     *
     * @param message 提示框的文字
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content 提示内容
     */
    public void setContent(String content) {
        // Layout types 2, 3, 4 and 6 provide the content view; without one this does nothing.
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content 提示内容
     */
    public void setSpannableContent(String message, SpannableString content, String linkText, Context context, OnLinkClickListener listener) {
        // Only the title view is checked, but the content view is used below as well, so this
        // needs a layout with both, such as type 2, 3, 4 or 6.
        if (messageView != null) {
            try {
                // Only the first occurrence of linkText gets the span. For example, content "Read
                // the terms" with linkText "terms" gives index 9 and a span from 9 to 14.
                int index = content.toString().indexOf(linkText);
                // The span draws the link in the app_green colour with no underline and passes
                // taps to listener.
                content.setSpan(new LinkSpan(context.getResources().getColor(R.color.app_green), new LinkSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        listener.onLinkClick();
                    }
                }), index, index + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (IndexOutOfBoundsException e){}
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
            // A transparent highlight hides the colour that the tapped link would otherwise show.
            contentView.setHighlightColor(context.getResources().getColor(R.color.transparent));
            // LinkMovementMethod routes taps on the text to the span's onClick; without it the
            // link does not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 隐藏提示框
     */
    public void dismiss() {
        // Does nothing before show or once the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示提示框
     *
     * @param gravity       对话框展示的位置
     * @param width         对话框的宽度
     * @param padding_lrb   对话框的 左、右、下 边距
     */
    public final void show(int gravity, int width, int padding_lrb) {
        if (builder != null) {
            // Each call creates a new dialog, and the dialog field keeps only the newest one.
            dialog = builder.create();
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            // A positive value pads the left, right and bottom but not the top; for example, 24
            // gives padding 24, 0, 24, 24. Zero or a negative value clears all four sides.
            if(padding_lrb > 0) {
                window.getDecorView().setPadding(padding_lrb, 0, padding_lrb, padding_lrb);
            }else{
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            // A width of zero or less, such as MATCH_PARENT (-1), keeps the window's own width and
            // height. A positive width is applied and the height wraps the content.
            if(width > 0) {
                lp.width = width;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Writing the attributes back is what applies the gravity and size changes to the
            // window.
            window.setAttributes(lp);
            if (inputView != null) {
                // Clearing these flags lets the input method attach to the dialog window, and the
                // soft input mode asks for the keyboard to be shown.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    /**
     * 设置是否可取消
     * @param cancelable 是否可通过外围点击取消
     */
    public void setCancelable(boolean cancelable){
        // Acts only on a dialog created by show; an earlier call has no effect.
        if (dialog != null){
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * 消息确认按钮处理
     *
     * @param text 确认按钮显示文字
     * @param l    确认按钮回调
     */
    public DialogHelper setConfirmButton(int text, final OnConfirmListener l) {
        // Needs a layout with a confirm button, so types 2 to 5. The button row is made visible on
        // demand.
        if(buttonLayout != null && buttonLayout.getVisibility() != View.VISIBLE){
            buttonLayout.setVisibility(View.VISIBLE);
        }
        // If the cancel button is already visible, both buttons share the bottom edge with one
        // rounded corner each and the divider shows; otherwise confirm alone takes both bottom
        // corners. setCancelButton makes the mirror check, so either call order ends with the
        // split style.
        if(dividerView != null && cancelButton != null && cancelButton.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(R.drawable.dialog_btn_bg_selector_with_left_bottom_radius);
            confirmButton.setBackgroundResource(R.drawable.dialog_btn_bg_selector_with_right_bottom_radius);
        }else{
            confirmButton.setBackgroundResource(R.drawable.dialog_btn_bg_selector_with_bottom_radius);
        }
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        // Confirm starts selected, and a click on either button moves the selected state to that
        // button.
        confirmButton.setSelected(true);
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // hidden.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelButton != null)
                    cancelButton.setSelected(false);
                confirmButton.setSelected(true);

                // 隐藏对话框
                dismiss();
                // 回调
                l.onConfirm();
            }
        });
        return this;
    }

    /**
     * 消息取消按钮处理
     *
     * @param text 取消按钮显示文字
     * @param l    取消按钮回调
     */
    public DialogHelper setCancelButton(int text, final OnCancelListener l) {
        // Needs a layout with a cancel button, so types 2 to 5.
        if (buttonLayout != null && buttonLayout.getVisibility() != View.VISIBLE) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        if (dividerView != null && confirmButton != null && confirmButton.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(R.drawable.dialog_btn_bg_selector_with_left_bottom_radius);
            confirmButton.setBackgroundResource(R.drawable.dialog_btn_bg_selector_with_right_bottom_radius);
        }else{
            cancelButton.setBackgroundResource(R.drawable.dialog_btn_bg_selector_with_bottom_radius);
        }
        // As with confirm, the dialog is hidden before the listener is called.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmButton != null)
                    confirmButton.setSelected(false);
                cancelButton.setSelected(true);

                // 隐藏对话框
                dismiss();
                // 回调
                l.onCancel();
            }
        });
        return this;
    }

}
