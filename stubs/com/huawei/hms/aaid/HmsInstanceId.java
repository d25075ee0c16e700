// Stand-in for Huawei HMS push's HmsInstanceId (needs HMS Core): token requests fail as on a device without it.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** Failure status of this stand-in: there is no HMS Core to issue tokens. */
    private static final int NO_HMS_CORE = -1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(NO_HMS_CORE, "HMS Core is not available on this device");
    }
}
