package com.daldaren.basicres.emojicon;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

/**
 * Host of the emoji panel. The static helpers apply a picked emoji or a backspace to the editor
 * of the screen implementing OnEmojiconBackspaceClickedListener.
 */
public class EmojiconsFragment extends Fragment {

    /**
     * Replaces the editor's selection (or inserts at the cursor) with the emoji's text.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        if (start < 0) {
            text.append(emojicon.getText());
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getText(), 0,
                    emojicon.getText().length());
        }
    }

    /**
     * Deletes like the keyboard's delete key, so a whole emoji or span goes at once.
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
