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

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0004H\u0016J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0014\u00a8\u0006\n"}, d2 = {"Lcom/prirora/ui/prefs/user/LegalDocumentActivity;", "Lcom/daldaren/component/commonlib/app/BasicToolBarAppComapctActivity;", "()V", "getLayoutId", "", "getTitleStringId", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "app_defaultFlavorsRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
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
        Android androidConfig = global != null ? global.getAndroid() : null;
        ((LinearLayout) _$_findCachedViewById(R.id.lin_privacy_policy)).setOnClickListener(view -> openPrivacyPolicy(androidConfig, this, view));
        ((LinearLayout) _$_findCachedViewById(R.id.lin_service_policy)).setOnClickListener(view -> openServicePolicy(androidConfig, this, view));
    }

    private static final void openPrivacyPolicy(Android androidConfig, LegalDocumentActivity activity, View it) {
        if (androidConfig != null) {
            String privacyPolicy = androidConfig.getPrivacyPolicy();
            if (privacyPolicy != null) {
                String string = activity.getString(R.string.txt_setting_privacy_policy);
                EduWebUtils.openWithMenuFlags(privacyPolicy, string, true, false);
            }
        }
    }

    private static final void openServicePolicy(Android androidConfig, LegalDocumentActivity activity, View it) {
        if (androidConfig != null) {
            String servicePolicy = androidConfig.getServicePolicy();
            if (servicePolicy != null) {
                String string = activity.getString(R.string.txt_setting_service_policy);
                EduWebUtils.openWithMenuFlags(servicePolicy, string, true, false);
            }
        }
    }

    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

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
