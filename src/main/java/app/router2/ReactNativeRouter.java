/*
 * Opens the one React Native host page with the route to load, and in the config variant also a
 * title, an icon and a username.
 */
package app.router2;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;

/**
 * ReactNative 统一路由工具类
 */
public class ReactNativeRouter {
    /**
     * context is not used, because ARouter navigates without it.
     */
    public static void openReactNative(Context context, String router) {
        ARouter.getInstance().build("/reactnative/reactnativeactivity")
                .withString("router", router).navigation();
    }

    /**
     * pageMenuConfig must be non-null. Its route, name and icon are sent as router, bundle_title
     * and icon.
     */
    public static void openReactNativeWithConfig(Context context, String username, PageMenuConfig pageMenuConfig) {
        ARouter.getInstance().build("/reactnative/reactnativeactivity")
                .withString("router", pageMenuConfig.getRoute())
                .withString("bundle_title", pageMenuConfig.getName())
                .withString("icon", pageMenuConfig.getIcon())
                .withString("username", username).navigation();
    }
}
