/*
 * Holds fixed values only. The two-argument constructor leaves listener null, and
 * PopupDialogBuilder maps the style to the row's text colour.
 */
package app.core.base.widget.dialog.popup.photo;

/**
 * 底部弹框里的一行按钮：文字、样式和点击监听（可为空，空则只关闭弹框）
 */
public class PopupButton {
    public final CharSequence text;
    public final ButtonStyle style;
    public final OnPopupClickListener listener;

    public PopupButton(CharSequence text, ButtonStyle style) {
        this(text, style, null);
    }

    public PopupButton(CharSequence text, ButtonStyle style, OnPopupClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }

    public enum ButtonStyle {
        Normal, Cancel, Warning
    }

    public interface OnPopupClickListener {
        void onPopupClick();
    }
}
