/*
 * Callbacks a contact list reports to its host: item clicks, and selection or deselection of a
 * contact by phone with an online flag.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.view.View;
import android.widget.AdapterView;

public interface ContactItemListener {
    void onItemClick(AdapterView adapterView, View view, int position, long id);

    void onContactSelected(View view, String phone, boolean mIsOnline);

    void onContactDeselected(View view, String phone, boolean mIsOnline);
}
