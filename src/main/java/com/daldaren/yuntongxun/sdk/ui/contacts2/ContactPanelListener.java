/*
 * Callbacks a contact panel uses toward its host: selected-text summary, handing over the
 * alphabetic index bar, header clicks and the chosen SIP profile.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts2;

import android.view.View;

import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.utils.QuickAlphabeticBar;

public interface ContactPanelListener {
    void setSelectedText(String text);

    void setAlphabeticBar(QuickAlphabeticBar alphabeticBar);

    void onHeaderClicked(View view);

    void onProfileSelected(SipProfile mAccount);
}
