// Stand-in for CircleDialog of the dialog library com.mylhyl:circleDialog, which no registry reachable
// here serves: a dialog with a title, a text and up to three buttons, shown as a DialogFragment.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.params.ButtonParams;

public class CircleDialog {

    public static class Builder {
        private String title;
        private String text;
        private final Button positive = new Button(DialogInterface.BUTTON_POSITIVE);
        private final Button negative = new Button(DialogInterface.BUTTON_NEGATIVE);
        private final Button neutral = new Button(DialogInterface.BUTTON_NEUTRAL);

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positive.set(text, listener);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative.set(text, listener);
            return this;
        }

        public Builder setNeutral(String text, View.OnClickListener listener) {
            neutral.set(text, listener);
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            positive.config(config);
            return this;
        }

        public Builder configNeutral(ConfigButton config) {
            neutral.config(config);
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.builder = this;
            fragment.show(manager, "circleDialog");
            return fragment;
        }
    }

    private static class Button {
        private final int which;
        private String text;
        private View.OnClickListener listener;
        private ButtonParams params;

        Button(int which) {
            this.which = which;
        }

        void set(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        void config(ConfigButton config) {
            params = new ButtonParams();
            config.onConfig(params);
        }

        // The dialog closes itself after the listener has run.
        void addTo(final AlertDialog dialog) {
            if (text != null) {
                dialog.setButton(which, text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        if (listener != null) {
                            listener.onClick(dialog.getButton(which));
                        }
                    }
                });
            }
        }

        void applyColor(AlertDialog dialog) {
            if (params != null && text != null) {
                // Only the text colour from the ButtonParams config is applied; the library also
                // honours other settings such as size and background.
                dialog.getButton(which).setTextColor(params.textColor);
            }
        }
    }

    public static class CircleDialogFragment extends DialogFragment {
        private Builder builder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Built as a platform AlertDialog with a title and message, not the library's own
            // rounded layout, so the buttons are the AlertDialog's and getButton reaches them.
            final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setTitle(builder.title)
                    .setMessage(builder.text)
                    .create();
            final Button[] buttons = {builder.positive, builder.negative, builder.neutral};
            for (Button button : buttons) {
                button.addTo(dialog);
            }
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    for (Button button : buttons) {
                        button.applyColor(dialog);
                    }
                }
            });
            return dialog;
        }
    }
}
