/*
 * A plain dialog built in code: a vertical layout with a text field above an OK button. Pressing
 * OK passes any non-empty text to the listener as a white IMessageEventObserver, then clears the
 * field and closes the dialog.
 */
package app.module.imagepicker.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.module.imagepicker.editor.event.IMessageEventObserver;

/**
 * The photo editor's text box: OK hands a non-empty text to the listener.
 */
public class InputDialog extends Dialog {

    public interface OnResultListener {
        void onResult(IMessageEventObserver text);
    }

    public InputDialog(Context context, final OnResultListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Empty text closes the dialog without calling the listener.
            if (!TextUtils.isEmpty(text)) {
                listener.onResult(new IMessageEventObserver(text, Color.WHITE));
            }
            // The field is cleared before closing, so the same dialog opens empty the next time it
            // is shown.
            editText.setText(null);
            dismiss();
        });
        layout.addView(editText);
        layout.addView(ok);
        setContentView(layout);
    }
}
