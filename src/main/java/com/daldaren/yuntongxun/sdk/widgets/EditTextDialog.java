/*
 * Dialog with two text fields, property and value, taken from the set_card_layout layout.
 * setProperty and setValue store initial texts, which onContentReady copies into the fields,
 * putting the cursor at the end of each. getProperty and getValue read the current field text and
 * return an empty string before the fields exist.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.yuntongxun.sdk.R;

public class EditTextDialog extends BasicDialog {
    public String property = null;
    public String value = null;

    public EditText propertyEditText;
    public EditText valueEditText;

    public interface InputListener {
        void onConfirm( String editText, String value);
        void onCancel();
    }

    @Override
    public BasicDialog showDialog(Context context, FragmentManager fragmentManager) {
        return super.showDialogWithLayout(context, fragmentManager, R.layout.set_card_layout);
    }

    @Override
    public void onContentReady(RelativeLayout rl) {
        // contentView is inherited from BasicDialog; its padding is cleared so the fields reach
        // its edges.
        contentView.setPadding(0,0,0,0);
        propertyEditText = (EditText) rl.findViewById(R.id.card_property_et);
        valueEditText = (EditText) rl.findViewById(R.id.card_value_et);
        ((LinearLayout.LayoutParams)propertyEditText.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams)valueEditText.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        // When no initial text was stored, the field keeps the layout's default.
        if (property != null) {
            propertyEditText.setText(property);
            propertyEditText.setSelection(property.length());
        }

        if (value != null) {
            valueEditText.setText(value);
            valueEditText.setSelection(value.length());
        }
    }

    /**
     * Returns an empty string if called before onContentReady has found the field.
     */
    public String getProperty() {
        return propertyEditText != null ? propertyEditText.getText().toString() : "";
    }

    public String getValue() {
        return valueEditText != null ? valueEditText.getText().toString() : "";
    }

    /**
     * Only stores the text; it reaches the field when onContentReady runs afterwards and does not
     * change a field that already exists.
     */
    public void setProperty(String porperty) {
        this.property = porperty;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
