/*
 * Shows one of four EditText views from its layout, picked by the input type, and reports the
 * typed text or a cancel to a listener. Callers set the input type, initial text, maximum length
 * and listener first, and onContentReady then applies those fields to the field it finds.
 * setListener also wires the two buttons; with a null listener both buttons get no click handler.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import app.widget.clicks.DetachableOnClickListener;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.yuntongxun.sdk.R;

public class InputDialog extends BasicDialog {
  public enum InputType {
    /**
     * onContentReady looks up the chosen constant's view id in dialog_input_dialog and makes only
     * that view visible.
     */
    TEXT(R.id.edittext), DIGIT(R.id.edittext_digit),
    PASSWORD(R.id.edittext_password), MONEY(R.id.edittext_money);
    public int editTextId;
    InputType(int editTextId){this.editTextId = editTextId;}
    public int getEditTextId(){return this.editTextId;}
  }

  public interface InputListener {
    void onTextConfirmed(final String text);
    void onCancel();
  }

  public EditText editText;
  public InputType inputType = InputType.TEXT;
  /**
   * Zero means no length limit; setMaxLength clamps negative values to zero.
   */
  public int maxLength = 0;
  public String initialText = null;
  public InputListener inputListener;

  @Override
  public InputDialog showDialog(Context context, FragmentManager manager) {
    super.showDialogWithLayout(context, manager, R.layout.dialog_input_dialog);
    return this;
  }

  @Override
  public void onContentReady(RelativeLayout layout) {
    editText = layout.findViewById(inputType.getEditTextId());
    editText.setVisibility(View.VISIBLE);

    if (initialText != null) {
      editText.setText(initialText);
      // Puts the cursor after the preset text, so "abc" leaves it at index 3.
      editText.setSelection(initialText.length());
    }

    if (maxLength > 0) {
      InputFilter[] filterArray = new InputFilter[1];
      filterArray[0] = new InputFilter.LengthFilter(maxLength);
      // setFilters replaces any filters the layout declared with this single length filter.
      editText.setFilters(filterArray);
    }

    RelativeLayout.LayoutParams params =
      (RelativeLayout.LayoutParams)editText.getLayoutParams();
    // Makes the chosen field span the parent's width.
    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
  }

  public void setInitialText(String text) { initialText = text; }

  public InputDialog setInputType(InputType type) { inputType = type; return this; }

  public InputDialog setListener(final InputListener listener) {
    inputListener = listener;
    // Button 1 is cancel and button 2 is ok.
    if (inputListener != null) {
      setButton1(R.string.cancel, cancelClickListener);
      setButton2(R.string.ok, confirmClickListener);
    }
    else {
      setButton1(R.string.cancel, null);
      setButton2(R.string.ok, null);
    }
    return this;
  }

  public void setMaxLength(int length) { maxLength = length < 0 ? 0 : length; }

  public DetachableOnClickListener confirmClickListener = new DetachableOnClickListener() {
    @Override
    public void onClick(View v) {
      if (inputListener != null) {
        // Confirm hides the keyboard but does not dismiss, leaving that to the listener, while
        // cancel dismisses itself.
        inputListener.onTextConfirmed(editText.getText().toString());
        hideKeyboard();
      }
    }
  };

  public DetachableOnClickListener cancelClickListener = new DetachableOnClickListener() {
    @Override
    public void onClick(View v) {
      if (inputListener != null) {
        inputListener.onCancel();
        hideKeyboard();
        // The dialog only dismisses itself when a listener is set.
        dismiss();
      }
    }
  };

  /**
   * Uses editText, so it only works once onContentReady has run.
   */
  public void hideKeyboard() {
    ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
      hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
