/*
 * Answers whether optional feature modules are present by asking ARouter for their service and
 * treating a null result as absent. Most checks look the service up by interface class, while the
 * wxshare, qqshare and live checks use a route path string. Nothing is cached, so every call does
 * a fresh ARouter lookup.
 */
package ui.toolbar2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.componentservice.CallService;
import com.daldaren.component.commonlib.componentservice.ClouddiskService;
import com.daldaren.component.commonlib.componentservice.CollectService;
import com.daldaren.component.commonlib.componentservice.LocationService;
import com.daldaren.component.commonlib.componentservice.PushService;
import com.daldaren.component.commonlib.componentservice.ShareService;
import com.daldaren.component.commonlib.componentservice.WorkService;

public class DeviceCheck {

    public static boolean isClouddiskAvailable() {
        // navigation(Class) returns the registered implementation of the interface, or null when
        // no module provides one.
        return ARouter
                .getInstance()
                .navigation(ClouddiskService.class) != null;
    }

    public static boolean isShareAvailable() {
        return ARouter
                .getInstance()
                .navigation(ShareService.class) != null;
    }

    public static boolean isCollectAvailable() {
        return ARouter
                .getInstance()
                .navigation(CollectService.class) != null;
    }

    public static boolean isCallAvailable() {
        return ARouter
                .getInstance()
                .navigation(CallService.class) != null;
    }

    public static boolean isWorkAvailable() {
        return ARouter
                .getInstance()
                .navigation(WorkService.class) != null;
    }

    public static boolean isLocationAvailable() {
        return ARouter
                .getInstance()
                .navigation(LocationService.class) != null;
    }

    public static boolean isPushAvailable() {
        return ARouter
                .getInstance()
                .navigation(PushService.class) != null;
    }

    public static boolean isWxShareAvailable() {
        // Only a route registered under exactly this path string can make the result non-null.
        return ARouter
                .getInstance()
                .build("/wxshare/wxshareservice").navigation() != null;
    }

    public static boolean isQqShareAvailable() {
        return ARouter
                .getInstance()
                .build("/qqshare/qqshareservice").navigation() != null;
    }

    public static boolean isFeatureDisabled() {
        // This is a constant false, so the feature is never reported as disabled and
        // isWorkStatusSupported always returns true.
        return false;
    }

    /** The work-status line of the Mine page follows the same switch. */
    public static boolean isWorkStatusSupported() {
        return !isFeatureDisabled();
    }

    public static boolean isLiveServiceAvailable() {
        // The two live checks use separate routes, so the service and the video module are
        // reported independently.
        return ARouter
                .getInstance()
                .build("/live/liveservice")
                .navigation() != null;
    }

    public static boolean isLiveVideoAvailable() {
        return ARouter
                .getInstance()
                .build("/live/videoservice")
                .navigation() != null;
    }
}
