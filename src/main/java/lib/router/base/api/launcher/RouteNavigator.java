package lib.router.base.api.launcher;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's door to the router: module services and routes are found through ARouter.
 */
public class RouteNavigator {
    private static final RouteNavigator instance = new RouteNavigator();

    public static RouteNavigator getInstance() {
        return instance;
    }

    public static void init(Application application) {
        ARouter.init(application);
    }

    public static void enableLogging() {
        ARouter.openLog();
    }

    public static void enableDebugMode() {
        ARouter.openDebug();
    }

    /** The module service registered for the interface, or null when no module provides it. */
    public <T> T createService(Class<? extends T> service) {
        return ARouter.getInstance().navigation(service);
    }

    public <T> T navigation(Class<? extends T> service) {
        return createService(service);
    }
}
