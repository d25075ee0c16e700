// Stand-in for ARouter's LogisticsCenter (arouter-api): route table from @Route, completion, provider singletons.
package com.alibaba.android.arouter.core;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.utils.RouteScanner;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike ARouter, which loads its generated route index at init, this stub resolves paths by
 * scanning the class loader once, on first use. It also drops its provider singletons whenever the
 * current application changes, while ARouter keeps them for the life of the process.
 */
public final class LogisticsCenter {
    private static final String TAG = "ARouter::";

    /** path -> {class name, group}; built once per class loader. */
    private static Map<String, String[]> routes;
    private static final Map<String, Class<?>> classes = new HashMap<>();
    private static final Map<Class<?>, IProvider> providers = new HashMap<>();
    /** Providers are dropped when the application changes (a new Robolectric test). */
    private static Application providersOwner;

    private LogisticsCenter() {
    }

    private static synchronized Map<String, String[]> routes() {
        if (routes == null) {
            long start = System.currentTimeMillis();
            routes = RouteScanner.scan(LogisticsCenter.class.getClassLoader());
            Log.i(TAG, "route table: " + routes.size() + " routes in " + (System.currentTimeMillis() - start) + " ms");
        }
        return routes;
    }

    /**
     * Fills the postcard's destination and type from the route table; a provider also gets its
     * instance. Throws NoRouteFoundException when no class declares the path.
     */
    public static synchronized void completion(Postcard postcard) {
        if (postcard == null) {
            throw new NoRouteFoundException(TAG + "No postcard!");
        }
        String[] route = routes().get(postcard.getPath());
        Class<?> destination = route == null ? null : load(route[0]);
        if (destination == null) {
            throw new NoRouteFoundException(TAG + "There is no route match the path [" + postcard.getPath()
                    + "], in group [" + postcard.getGroup() + "]");
        }
        postcard.setDestination(destination);
        postcard.setType(typeOf(destination));
        if (postcard.getType() == RouteType.PROVIDER) {
            postcard.setProvider(provider(destination));
        }
    }

    /** Finds the route whose class implements the given provider interface; null if none does. */
    public static synchronized Postcard buildProvider(Class<?> service) {
        // ARouter looks the interface name up in a generated index. This stub instead loads each
        // routed class and returns the first that implements the service, in the route map's
        // iteration order.
        for (Map.Entry<String, String[]> entry : routes().entrySet()) {
            Class<?> cls = load(entry.getValue()[0]);
            if (cls != null && IProvider.class.isAssignableFrom(cls) && service.isAssignableFrom(cls)) {
                return new Postcard(entry.getKey(), entry.getValue()[1]);
            }
        }
        return null;
    }

    /** The context the router works in when the caller gives none. */
    public static Context applicationContext() {
        return ActivityThread.currentApplication();
    }

    private static Class<?> load(String name) {
        if (classes.containsKey(name)) {
            return classes.get(name);
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(name, false, LogisticsCenter.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "route class " + name + " cannot be loaded: " + e);
        }
        classes.put(name, cls);
        return cls;
    }

    private static RouteType typeOf(Class<?> cls) {
        if (Activity.class.isAssignableFrom(cls)) {
            return RouteType.ACTIVITY;
        }
        if (IProvider.class.isAssignableFrom(cls)) {
            return RouteType.PROVIDER;
        }
        if (Service.class.isAssignableFrom(cls)) {
            return RouteType.SERVICE;
        }
        if (androidx.fragment.app.Fragment.class.isAssignableFrom(cls) || android.app.Fragment.class.isAssignableFrom(cls)) {
            return RouteType.FRAGMENT;
        }
        return RouteType.UNKNOWN;
    }

    private static IProvider provider(Class<?> cls) {
        Application app = ActivityThread.currentApplication();
        if (app != providersOwner) {
            providers.clear();
            providersOwner = app;
        }
        IProvider instance = providers.get(cls);
        if (instance == null) {
            try {
                instance = (IProvider) cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException(TAG + "Init provider failed! " + cls.getName(), e);
            }
            // ARouter passes the context given to init; this stub passes the current application.
            instance.init(app);
            providers.put(cls, instance);
        }
        return instance;
    }
}
