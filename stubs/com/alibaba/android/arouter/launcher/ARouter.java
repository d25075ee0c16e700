// Stand-in for ARouter (arouter-api): builds postcards and opens the activity, fragment or provider behind a path.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;

/**
 * Builds postcards and resolves them through LogisticsCenter, with no interceptors and no path
 * replacement.
 */
public final class ARouter {
    private static final String TAG = "ARouter::";
    private static volatile ARouter instance;

    private static boolean logEnabled;
    private static boolean debuggable;

    private ARouter() {
    }

    /** The route table is built from the @Route classes on first use (LogisticsCenter). */
    public static void init(android.app.Application application) {
        if (logEnabled) {
            Log.i(TAG, "init in " + application.getPackageName() + ", debug " + debuggable);
        }
    }

    public static synchronized void openLog() {
        logEnabled = true;
    }

    public static synchronized void openDebug() {
        debuggable = true;
    }

    /**
     * ARouter throws InitException here until init has run; this stub hands out the instance at
     * once.
     */
    public static ARouter getInstance() {
        if (instance == null) {
            synchronized (ARouter.class) {
                if (instance == null) {
                    instance = new ARouter();
                }
            }
        }
        return instance;
    }

    /** The group is the first segment of the path, as the annotation processor would set it. */
    public Postcard build(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            throw new IllegalArgumentException(TAG + "Parameter is invalid! path: " + path);
        }
        // ARouter needs a second slash to take the group from, so it rejects "/a"; here "/a" gets
        // the group "a".
        int end = path.indexOf('/', 1);
        String group = end > 1 ? path.substring(1, end) : path.substring(1);
        return new Postcard(path, group);
    }

    /** The provider implementing the given interface, created and initialised once; null if none. */
    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        Postcard postcard = LogisticsCenter.buildProvider(service);
        if (postcard == null) {
            Log.w(TAG, "no provider for " + service.getName());
            return null;
        }
        LogisticsCenter.completion(postcard);
        return (T) postcard.getProvider();
    }

    /**
     * Activities are started (for a result when requestCode >= 0 and the context is an activity)
     * and give null; fragments are created with the extras as arguments; providers are returned.
     * An unknown path gives null.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            // On an unknown path ARouter also calls the degrade service and shows a toast when
            // debuggable; this stub only logs.
            Log.w(TAG, e.getMessage());
            return null;
        }
        // ARouter falls back to the context passed to init; this stub uses the current
        // application.
        Context current = context != null ? context : LogisticsCenter.applicationContext();
        switch (postcard.getType()) {
            case ACTIVITY:
                startActivity(current, postcard, requestCode);
                return null;
            case PROVIDER:
                return postcard.getProvider();
            case FRAGMENT:
                return newFragment(postcard);
            default:
                return null;
        }
    }

    private void startActivity(Context context, Postcard postcard, int requestCode) {
        Intent intent = new Intent(context, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        if (postcard.getFlags() != 0) {
            intent.setFlags(postcard.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = postcard.getOptionsBundle();
        Runnable start = () -> {
            if (requestCode >= 0 && context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    private Object newFragment(Postcard postcard) {
        try {
            Object fragment = postcard.getDestination().getConstructor().newInstance();
            if (fragment instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) fragment).setArguments(postcard.getExtras());
            } else if (fragment instanceof android.app.Fragment) {
                ((android.app.Fragment) fragment).setArguments(postcard.getExtras());
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Fetch fragment instance error, " + postcard.getDestination().getName(), e);
            return null;
        }
    }
}
