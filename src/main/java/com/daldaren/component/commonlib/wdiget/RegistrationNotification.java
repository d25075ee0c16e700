/*
 * Builds the RemoteViews for a registration-status notification from a layout with three fixed
 * account cells. updateAccounts fills the cells in list order, giving each one the app icon and
 * the account's display name. Accounts after the third are ignored. Cells beyond the list's size
 * are left as they were; hideAccounts hides all three cells. setAccountTextColor sets the same
 * color on all three labels.
 */
package com.daldaren.component.commonlib.wdiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.sipapi.SipProfileState;

import app.util.AppInfo;

import java.util.ArrayList;

/**
 * 注册状态的notification
 */
public class RegistrationNotification extends RemoteViews {
    /**
     * These three arrays run in parallel: index i in each one belongs to the same cell, so all
     * three must have the same length and order.
     */
    private static final Integer[] CELL_IDS      = {R.id.cell1, R.id.cell2, R.id.cell3};
    private static final Integer[] ICON_IDS      = {R.id.icon1, R.id.icon2, R.id.icon3};
    private static final Integer[] ACCOUNT_LABEL_IDS = {R.id.account_label1, R.id.account_label2, R.id.account_label3};


    public RegistrationNotification(String aPackageName) {
        super(aPackageName, R.layout.notification_registration_layout);
    }

    /**
     * 更新acc列表
     */
    public void updateAccounts(Context context, ArrayList<SipProfileState> activeAccountsInfos) {
        int index = 0;
        for (SipProfileState activeAccountsInfo : activeAccountsInfos) {
            // Once index reaches 3, the loop keeps going but does nothing, so for five accounts
            // only the first three are shown.
            if (index < CELL_IDS.length) {
                setViewVisibility(CELL_IDS[index], View.VISIBLE);
                CharSequence label = activeAccountsInfo.getDisplayName();
                // Every cell gets the same app icon, whatever the account is.
                int iconId1 = AppInfo.getIconResId();


                setImageViewResource(ICON_IDS[index], iconId1);
                // An empty or null display name keeps the label's previous text.
                if (!TextUtils.isEmpty(label)) {
                    setTextViewText(ACCOUNT_LABEL_IDS[index], label);
                }
                index++;
            }
        }



    }

    /**
     * 隐藏acc列表
     */
    public void hideAccounts() {
        for (int iId : CELL_IDS) {
            setViewVisibility(iId, View.GONE);
        }
    }

    /**
     * 设置acc列表颜色
     */
    public void setAccountTextColor(Integer textColor) {
        // A null color leaves the current label colors unchanged.
        if (textColor == null) {
            return;
        }
        for (int i = 0; i < ACCOUNT_LABEL_IDS.length; ++i) {
            setTextColor(ACCOUNT_LABEL_IDS[i], textColor);
        }
    }


    /**
     * All three context constructors use only the package name; attr and defStyle are ignored.
     */
    public RegistrationNotification(Context ctxt) {
        this(ctxt.getPackageName());
    }

    public RegistrationNotification(Context ctxt, AttributeSet attr) {
        this(ctxt.getPackageName());
    }

    public RegistrationNotification(Context ctxt, AttributeSet attr, int defStyle) {
        this(ctxt.getPackageName());
    }
}
