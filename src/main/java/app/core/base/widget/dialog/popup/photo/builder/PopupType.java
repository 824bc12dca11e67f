/*
 * The only value, and the default of PopupDialogBuilder.popupType.
 */
package app.core.base.widget.dialog.popup.photo.builder;

/**
 * 弹框形式：PopUp 为从底部弹出
 */
public enum PopupType {
    PopUp
}
