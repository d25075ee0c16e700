/*
 * Base fragment for the SIP screens. It caches the active SipProfile when attached and again
 * whenever the login status changes, and reports each load to subclasses through
 * onSipProfileLoaded. Cursor loading and the loader callbacks are left abstract, and onResume
 * passes on to the onResumed hook.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.util.SettingsHelper;
import f.q.p.a.account.AccountStatusChangeLisener;
import app.config5.CommonConfig;
import app.ui.tabs.BackPressListener;

import org.jetbrains.annotations.NotNull;

/**
 * 所有SIP相关Fragment的基类。
 */
public abstract class StandardVoipFragment extends BasicNoToolBarFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, BackPressListener {
    private final static String TAG = "StandardVoipFragment";
    public SettingsHelper voipHelper;
    private final Handler handler = new Handler();
    public SipProfile sipProfile = null;


    /**
     * When registered as an account status listener, it reloads the profile on every login status
     * change, whatever the new status is.
     */
    public class LoginStatusReceiver implements AccountStatusChangeLisener {

        @Override
        public void onChange(@NotNull LoginStatus loginStatus) {
            refreshSipProfile(StandardVoipFragment.this);
        }

    }

    @Override
    public abstract void onLoadFinished(Loader<Cursor> loader, Cursor cursor);

    @Override
    public abstract void onLoaderReset(Loader<Cursor> loader);

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public abstract Loader<Cursor> onCreateLoader(int id, Bundle args);

    /**
     * A static entry point that lets the inner receiver, or other code, trigger the private reload
     * on a given fragment.
     */
    public static void refreshSipProfile(StandardVoipFragment frag) {
        frag.loadSipProfile();
    }

    private void loadSipProfile() {
        // Replaces the cached profile with the current active one, possibly null, and then always
        // calls the subclass hook with it.
        sipProfile = SipProfile.getActiveProfile();
        onSipProfileLoaded(sipProfile);
    }

    public abstract void onSipProfileLoaded(SipProfile sip);

    /**
     * Null-safe check: true only if a profile was loaded and reports itself valid.
     */
    public boolean hasValidSipProfile() {
        return sipProfile != null && sipProfile.isValid();
    }

    /**
     * Unlike hasValidSipProfile, this does not check for null, so call it only when sipProfile is
     * known to be set.
     */
    public boolean isSipProfileValid() {
        return sipProfile.isValid();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loadSipProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // voipHelper is set before super.onCreate, so it is already available to anything running
        // during the base class's creation.
        voipHelper = SettingsHelper.getInstance(getActivity(), CommonConfig.SharePrefs.INSTANCE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumed();
    }

    /**
     * An empty hook that subclasses override to run code after every resume.
     */
    public void onResumed() {
    }
}
