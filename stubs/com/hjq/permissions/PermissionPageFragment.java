// Stand-in for XXPermissions' PermissionPageFragment: opens a settings page and reports the grant state on return.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import java.util.ArrayList;

public final class PermissionPageFragment extends Fragment {
    private static final int REQUEST_PAGE = 1026;

    private ArrayList<String> permissions;
    private OnPermissionPageCallback callback;
    private boolean started;

    static void launch(Activity activity, ArrayList<String> permissions, OnPermissionPageCallback callback) {
        PermissionPageFragment fragment = new PermissionPageFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions == null) {
            detach();
            return;
        }
        if (!started) {
            started = true;
            XXPermissions.startSettings(this, permissions, REQUEST_PAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAGE || permissions == null || getActivity() == null) {
            return;
        }
        boolean granted = XXPermissions.isGranted(getActivity(), permissions.toArray(new String[0]));
        if (callback != null) {
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
        detach();
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
