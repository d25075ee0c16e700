/*
 * Opens a map-location page for a result, and a separate map page that shows a LocationMessage's
 * address, latitude and longitude.
 */
package app.router2;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

public class LocationOpener {
    /**
     * Builds its postcard through mapLocationPostcard, so callers that need extra parameters can
     * build the same one. The result comes back to activity's onActivityResult with requestCode.
     */
    public static void openMapLocation(BasicAppComapctActivity activity, int requestCode) {
        Postcard postcard = mapLocationPostcard();
        postcard.navigation(activity, requestCode);
    }

    /**
     * message must be non-null because its getters are read before navigating.
     */
    public static void openShowMapLocation(LocationMessage message) {
        ARouter.getInstance().build("/location/showmaplocationactivity")
                .withString("address", message.getAddress())
                .withDouble("lat", message.getLat())
                .withDouble("lon", message.getLon())
                .navigation();
    }

    public static Postcard mapLocationPostcard() {
        // The picker, NewMapLocationActivity, picks the current place when it is given no "lat".
        return ARouter.getInstance().build("/location/maplocationactivity");
    }
}
