/*
 * Shows a confirmation dialog with one message and up to two buttons. The caller sets the message,
 * button labels and listeners through the setters before the fragment is shown, because
 * onCreateDialog reads those fields while building the dialog. A button whose listener is null is
 * hidden. A null or empty label keeps the text from the layout. The dialog cannot be cancelled,
 * and a button click only calls its listener, so closing the dialog is left to the listener or the
 * caller.
 */
package com.daldaren.component.commonlib.wdiget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.daldaren.component.commonlib.R;

import app.util.DeviceUtils;

public class ConfirmDialogFragment extends DialogFragment {
    private PositiveClickListener positiveListener;
    private NegativeClickListener negativeListener;
    private String message;
    private String positiveText;
    private String negativeText;

    /**
     * Called from the positive button's click handler; it is the only effect of that click in this
     * class.
     */
    public interface PositiveClickListener {
        void onPositiveClick();
    }

    public interface NegativeClickListener {
        void onNegativeClick();
    }

    /**
     * If negativeListener is null, the button is hidden and no click handler is set, so a dialog
     * can show one button or none.
     */
    private void bindNegativeButton(final Dialog dialog) {
        final Button button = (Button) dialog.findViewById(R.id.btn_negative);
        if (negativeListener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        // A null or empty negativeText leaves the layout's own label in place.
        if (!TextUtils.isEmpty(negativeText)) {
            button.setText(negativeText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the field when the click happens, so a listener replaced after binding is
                // the one called.
                negativeListener.onNegativeClick();
            }
        });
    }

    private void bindPositiveButton(final Dialog dialog) {
        final Button button = (Button) dialog.findViewById(R.id.btn_positive);
        // Follows the same rule as the negative button: with no listener, the positive button is
        // hidden.
        if (positiveListener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(positiveText)) {
            button.setText(positiveText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                positiveListener.onPositiveClick();
            }
        });
    }

    /**
     * The message is set even when it is null, which clears the layout's text.
     */
    private void bindMessage(final Dialog dialog) {
        final TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
        tv_msg.setText(message);
    }

    public void setPositiveListener(final PositiveClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(final NegativeClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setPositiveText(final String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(final String negativeText) {
        this.negativeText = negativeText;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Builds the dialog from the hosting activity and the fragment dialog theme.
        final Dialog dialog = new Dialog(getActivity(), R.style.BaseFragmentDialogTheme);
        dialog.setContentView(R.layout.trtcmeeting_dialog_confirm);
        // On tablets the root view is set to half the screen width. For example, a 1600 px screen
        // gives an 800 px dialog.
        if (DeviceUtils.isPad(getContext())) {
            View dialog_root = dialog.findViewById(R.id.dialog_root);
            ViewGroup.LayoutParams lp = dialog_root.getLayoutParams();
            lp.width = DeviceUtils.getScreenWidth() / 2;
            dialog_root.setLayoutParams(lp);
        }
        // The back key and taps outside the dialog do not close it.
        dialog.setCancelable(false);

        // The binds run after setContentView because each one looks up its views in that content.
        bindMessage(dialog);
        bindPositiveButton(dialog);
        bindNegativeButton(dialog);
        return dialog;
    }
}
