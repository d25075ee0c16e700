// Stand-in for XXPermissions' PermissionFragment: a headless fragment that asks for the permissions and reports back.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Special permissions not yet granted are taken first, one settings page each; the rest go to
 * the system dialog in one request. The interceptor then hears the granted and denied ones.
 */
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_RUNTIME = 1024;
    private static final int REQUEST_SPECIAL = 1025;

    private ArrayList<String> allPermissions;
    private List<String> pendingSpecial;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean started;

    public static void launch(Activity activity, ArrayList<String> permissions, IPermissionInterceptor interceptor,
            OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.allPermissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment recreated by the system has lost its request; it just leaves.
        if (allPermissions == null) {
            detach();
            return;
        }
        if (started) {
            return;
        }
        started = true;
        pendingSpecial = new ArrayList<>();
        for (String permission : XXPermissions.getDenied(getActivity(), allPermissions)) {
            if (XXPermissions.isSpecial(permission)) {
                pendingSpecial.add(permission);
            }
        }
        nextStep();
    }

    private void nextStep() {
        if (!pendingSpecial.isEmpty()) {
            XXPermissions.startSettings(this, Collections.singletonList(pendingSpecial.remove(0)), REQUEST_SPECIAL);
            return;
        }
        List<String> runtime = new ArrayList<>();
        for (String permission : XXPermissions.getDenied(getActivity(), allPermissions)) {
            if (!XXPermissions.isSpecial(permission)) {
                runtime.add(permission);
            }
        }
        if (runtime.isEmpty() || Build.VERSION.SDK_INT < 23) {
            report();
            return;
        }
        requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (requestCode == REQUEST_SPECIAL && allPermissions != null) {
            nextStep();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME && allPermissions != null) {
            report();
        }
    }

    private void report() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<String> denied = XXPermissions.getDenied(activity, allPermissions);
        List<String> granted = new ArrayList<>(allPermissions);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, granted, true, callback);
        } else {
            // Denied for good when the system will no longer show its dialog for it.
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                if (!XXPermissions.isSpecial(permission) && Build.VERSION.SDK_INT >= 23
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    doNotAskAgain = true;
                    break;
                }
            }
            interceptor.deniedPermissionRequest(activity, allPermissions, denied, doNotAskAgain, callback);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, allPermissions, granted, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
        detach();
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
