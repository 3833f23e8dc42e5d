package cn.galvelor.app.UI;

import android.app.Activity;

/**
 * The privacy dialog of the first start: the privacy text with a refuse and an agree button. It
 * can only be left through one of them.
 */
public class PricalyDialogView {
    private DialogView dialog;

    public static PricalyDialogView create(Activity activity, int textResId) {
        PricalyDialogView view = new PricalyDialogView();
        view.dialog = DialogView.create(activity, "隐私政策", activity.getString(textResId), "不同意", "同意");
        view.dialog.setCancelable(false);
        return view;
    }

    public void setOnAgreeListener(final OnAgreeListener listener) {
        dialog.setOnConfirmListener(new DialogView.OnConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onAgree();
            }
        });
    }

    public void setOnRefuseListener(final OnRefuseListener listener) {
        dialog.setOnNegativeListener(new DialogView.OnNegativeListener() {
            @Override
            public void onNegative() {
                listener.onRefuse();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnAgreeListener {
        void onAgree();
    }

    public interface OnRefuseListener {
        void onRefuse();
    }
}
