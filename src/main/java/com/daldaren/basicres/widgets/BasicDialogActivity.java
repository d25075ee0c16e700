/*
 * Hosts a BasicDialog and finishes the activity once the dialog is dismissed. onCreate configures
 * a fresh dialog, registers the dismiss listener and then hands the dialog to the subclass's
 * setupDialog. showDialog only runs configure, so the dialog appears only when a show method is
 * called afterwards.
 */
package com.daldaren.basicres.widgets;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

public abstract class BasicDialogActivity extends BasicAppComapctActivity {
    public Context context;
    public FragmentManager fragmentManager;
    public BasicDialog dialog;

    private final BasicDialog.DismissListener dismissListener = new BasicDialog.DismissListener() {
        @Override
        public void onDismiss() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fragmentManager = getSupportFragmentManager();
        dialog = new BasicDialog();
        dialog.showDialog(this, fragmentManager);
        dialog.setOnDismissListener(dismissListener);
        setupDialog(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void setupDialog(BasicDialog dialog);
}
