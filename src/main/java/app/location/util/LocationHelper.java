/*
 * Builds a new LocationClient on each call, first setting the location SDK's privacy-consent flag
 * from a stored app setting.
 */
package app.location.util;

import com.baidu.location.LocationClient;
import com.daldaren.component.commonlib.MyApplication;

import app.config5.CommonConfig;
import app.util.SettingsHelper;


import org.jetbrains.annotations.NotNull;

public final class LocationHelper {
    @NotNull
    public static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    @NotNull
    public final LocationClient getLocationClient() {
        try {
            // Consent is granted only when IS_SHOW_PRIVACY_POLIC reads false, and it is set before
            // the constructor runs.
            LocationClient.setAgreePrivacy(!SettingsHelper.getInstance(MyApplication.getApp().getContext(), CommonConfig.BasicPrefs.INSTANCE).getBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC));
            return new LocationClient(MyApplication.getApp().getContext());
        } catch (Throwable error) {
            // LocationClient构造方法声明了受检异常，此处原样抛出
            throw sneakyThrow(error);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable propagates unwrapped; the
     * RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
