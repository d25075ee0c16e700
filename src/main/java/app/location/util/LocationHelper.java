package app.location.util;

import com.baidu.location.LocationClient;
import com.daldaren.component.commonlib.MyApplication;

import app.config5.CommonConfig;
import app.util.SettingsHelper;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 6, 0}, k = 1, xi = 48, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004\u00a8\u0006\u0005"}, d2 = {"Lcom/daldaren/location/util/LocationUtils;", "", "()V", "getLocationClient", "Lcom/baidu/location/LocationClient;", "locationMoudle_release"})
public final class LocationHelper {
    @NotNull
    public static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    @NotNull
    public final LocationClient getLocationClient() {
        try {
            LocationClient.setAgreePrivacy(!SettingsHelper.getInstance(MyApplication.getApp().getContext(), CommonConfig.BasicPrefs.INSTANCE).getBoolean(CommonConfig.BasicPrefs.IS_SHOW_PRIVACY_POLIC));
            return new LocationClient(MyApplication.getApp().getContext());
        } catch (Throwable error) {
            // LocationClient构造方法声明了受检异常，此处原样抛出
            throw sneakyThrow(error);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
