/*
 * Collects an optional message and buttons in public fields, and build then makes a new plain
 * Dialog each time. The dialog is a white vertical LinearLayout of centred text rows, pinned to
 * the bottom of the screen at full width. build reads the fields without changing them, so one
 * builder can produce several dialogs.
 */
package app.core.base.widget.dialog.popup.photo.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.base.widget.dialog.popup.photo.PopupButton;

/**
 * 构建底部弹框：可选的提示文字在上，每个按钮一行；点按钮先关闭弹框再回调
 */
public class PopupDialogBuilder {
    public final Context context;
    public PopupType popupType = PopupType.PopUp;
    public String message;
    public final List<PopupButton> buttons = new ArrayList<>();

    public PopupDialogBuilder(Context context) {
        this.context = context;
    }

    public void addButton(PopupButton button) {
        buttons.add(button);
    }

    public Dialog build() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A null or empty message adds no header row, and a header row gets no click listener.
        if (!TextUtils.isEmpty(message)) {
            addRow(layout, message, Color.GRAY);
        }
        for (PopupButton button : buttons) {
            // Warning rows are red, Cancel rows grey, and Normal rows or a null style black.
            int color = button.style == PopupButton.ButtonStyle.Warning ? Color.RED
                    : button.style == PopupButton.ButtonStyle.Cancel ? Color.GRAY : Color.BLACK;
            addRow(layout, button.text, color).setOnClickListener(v -> {
                dialog.dismiss();
                if (button.listener != null) {
                    button.listener.onPopupClick();
                }
            });
        }
        dialog.setContentView(layout);
        // Gravity and size are set on the window after setContentView, so the dialog spans the
        // full width and is only as tall as its rows.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView addRow(LinearLayout layout, CharSequence text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        // 40 raw pixels above and below each row, so rows look shorter on denser screens.
        row.setPadding(0, 40, 0, 40);
        layout.addView(row);
        return row;
    }
}
