/*
 * Shows the legal documents screen, with two rows that open the privacy policy and the service
 * policy in a web page. onCreate reads the Android section of the app's global config once, and
 * each row's click handler receives that captured value. A view cache keyed by id backs the row
 * lookups.
 */
package com.prirora.ui.prefs.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.api.appdata.Android;
import com.daldaren.component.commonlib.api.appdata.Global;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;

import app.router.EduWebUtils;

import java.util.LinkedHashMap;
import java.util.Map;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LegalDocumentActivity extends BasicToolBarAppComapctActivity {
    @NotNull
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    @Override
    public int getLayoutId() {
        return R.layout.activity_legal_document;
    }

    @Override
    public int getTitleStringId() {
        return R.string.setting_legal_document;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Global global = MyApplication.getApp().getAppConfigData().getGlobal();
        // Read once in onCreate, so the click handlers do not see later config changes; a missing
        // global section leaves both rows doing nothing.
        Android androidConfig = global != null ? global.getAndroid() : null;
        ((LinearLayout) _$_findCachedViewById(R.id.lin_privacy_policy)).setOnClickListener(view -> openPrivacyPolicy(androidConfig, this, view));
        ((LinearLayout) _$_findCachedViewById(R.id.lin_service_policy)).setOnClickListener(view -> openServicePolicy(androidConfig, this, view));
    }

    /**
     * Opens the privacy policy address with its localized title only when both the config and the
     * address exist; otherwise the click is ignored.
     */
    private static final void openPrivacyPolicy(Android androidConfig, LegalDocumentActivity activity, View it) {
        if (androidConfig != null) {
            String privacyPolicy = androidConfig.getPrivacyPolicy();
            if (privacyPolicy != null) {
                String string = activity.getString(R.string.txt_setting_privacy_policy);
                EduWebUtils.startWithPost(privacyPolicy, string, true, false);
            }
        }
    }

    /**
     * Same checks as the privacy row, using the service policy address and title.
     */
    private static final void openServicePolicy(Android androidConfig, LegalDocumentActivity activity, View it) {
        if (androidConfig != null) {
            String servicePolicy = androidConfig.getServicePolicy();
            if (servicePolicy != null) {
                String string = activity.getString(R.string.txt_setting_service_policy);
                EduWebUtils.startWithPost(servicePolicy, string, true, false);
            }
        }
    }

    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    /**
     * Returns a cached view, or looks it up and caches it. An id that is not found is not cached,
     * so each later call looks it up again and returns null.
     */
    @Nullable
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this._$_findViewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
