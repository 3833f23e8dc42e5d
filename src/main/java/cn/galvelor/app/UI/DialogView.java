/*
 * Builds its dialogs only through the static create methods, which fill the title, content and
 * button texts from one layout and wire both buttons. Callers keep the returned dialog to attach
 * listeners and show it. setContent can also change the text later.
 */
package cn.galvelor.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.galvelor.kaoyanzhengzhi.R;

/**
 * A dialog with a title, a text and a cancel and a confirm button. A button closes the dialog,
 * then calls its listener. With no cancel text only the confirm button shows.
 */
public class DialogView extends Dialog {
    private OnConfirmListener confirmListener;
    private OnNegativeListener negativeListener;

    /**
     * Private so each dialog comes from create; the layout is set here so create can find its
     * views at once.
     */
    private DialogView(Context context) {
        super(context, R.style.transparent_dialog);
        setContentView(R.layout.dialog_view);
    }

    /**
     * Title-only form: no content line and no cancel button, only the confirm text.
     */
    public static DialogView create(Context context, String title) {
        return create(context, title, null, null, "确定");
    }

    public static DialogView create(Context context, String title, String content, String cancelText, String confirmText) {
        final DialogView dialog = new DialogView(context);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        dialog.setContent(content);
        TextView cancel = dialog.findViewById(R.id.dialog_cancel);
        // Only the visibility changes; the null text is still set below, but a gone view is not
        // laid out.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is read from the dialog when the click happens, so one set after
                // create, or even after show, still runs.
                if (dialog.negativeListener != null) {
                    dialog.negativeListener.onNegative();
                }
            }
        });
        TextView confirm = dialog.findViewById(R.id.dialog_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialog.confirmListener != null) {
                    dialog.confirmListener.onConfirm();
                }
            }
        });
        return dialog;
    }

    public void setContent(String content) {
        TextView view = findViewById(R.id.dialog_content);
        view.setText(content);
        // A null content collapses the line, so a title-only dialog has no blank gap; an empty
        // string still shows the view.
        view.setVisibility(content == null ? View.GONE : View.VISIBLE);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        this.negativeListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnNegativeListener {
        void onNegative();
    }
}
