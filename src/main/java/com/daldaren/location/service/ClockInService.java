/*
 * Sets up a Baidu location client for clock-in and reports each outcome through an
 * OnLocationResult callback as a Result holding a Code and, on success, a BDLocation. The
 * constructor stores the callback, reports INIT_FAILED if the SDK flag is unset, then configures
 * and starts the shared client with the inner listener registered. The listener ignores fixes
 * without an address. On the first fix with an address it stores isLocated, lastLocation and
 * address, stops the client and reports SUCCESS. requestLocation() and stopLocation() restart or
 * halt that cycle.
 */
package com.daldaren.location.service;

import android.text.TextUtils;
import android.widget.Button;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.util.AppLog;
import com.daldaren.location.LocationServiceImpl;
import app.location.util.LocationHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 打卡服务
 */
public final class ClockInService {
    @NotNull
    public static final String TAG = "LocationListener";
    @NotNull
    public static final Companion Companion = new Companion();
    private final int REQUEST_LOCATION_CODE;
    @Nullable
    private String address;
    @Nullable
    private Button btnLoc;
    @Nullable
    private BDLocation lastLocation;
    @NotNull
    private final OnLocationResult onLocationResult;
    @Nullable
    private LocationClient locClient;
    @Nullable
    private LocationListener locListener;
    private int offset;
    /**
     * The listener sets this to true on a fix with an address; requestLocation() and
     * stopLocation() leave it unchanged, so it keeps its old value across restarts.
     */
    private boolean isLocated;

    /**
     * The callback is stored before initBaiduSdk() runs because that call can already report
     * INIT_FAILED, so the callback may fire before the constructor returns.
     */
    public ClockInService(@NotNull OnLocationResult onLocationResult) {
        this.onLocationResult = onLocationResult;
        this.REQUEST_LOCATION_CODE = 1111;
        initBaiduSdk();
    }

    public final int getREQUEST_LOCATION_CODE() {
        return this.REQUEST_LOCATION_CODE;
    }

    private final void initBaiduSdk() {
        AppLog.d2(TAG, "initBaiduSdk for clock in");
        // Report the failure, but still try to set up the location client
        if (!LocationServiceImpl.initialized) {
            this.onLocationResult.onLocationResult(new Result(Code.INIT_FAILED, null));
        }
        initLocation();
    }

    private final void initLocation() {
        // The client comes from LocationHelper rather than being created here, so stop() and
        // listener changes made by this class act on that shared instance.
        this.locClient = LocationHelper.INSTANCE.getLocationClient();
        this.locListener = new LocationListener();
        LocationClient locationClient = this.locClient;
        // The listener is registered on every construction and stays on the shared client until
        // the first fix with an address or stopLocation() unregisters it; requestLocation()
        // registers it again.
        locationClient.registerLocationListener(this.locListener);
        LocationClientOption option = new LocationClientOption();
        // The address is required because onReceiveLocation drops any fix whose address string is
        // empty.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A 1000 ms scan span keeps fixes coming every second until one carries an address and the
        // listener stops the client.
        option.setScanSpan(1000);
        this.locClient.setLocOption(option);
        this.locClient.start();
    }

    @Nullable
    public final BDLocation getLastLocation() {
        return this.lastLocation;
    }

    public final void setLastLocation(@Nullable BDLocation location) {
        this.lastLocation = location;
    }

    @Nullable
    public final String getAddress() {
        return this.address;
    }

    public final void setAddress(@Nullable String address) {
        this.address = address;
    }

    public final boolean isLocated() {
        return this.isLocated;
    }

    public final void setLocated(boolean located) {
        this.isLocated = located;
    }

    @Nullable
    public final LocationClient getLocClient() {
        return this.locClient;
    }

    public final void setLocClient(@Nullable LocationClient locationClient) {
        this.locClient = locationClient;
    }

    @Nullable
    public final LocationListener getLocListener() {
        return this.locListener;
    }

    public final void setLocListener(@Nullable LocationListener locationListener) {
        this.locListener = locationListener;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Nullable
    public final Button getBtnLoc() {
        return this.btnLoc;
    }

    public final void setBtnLoc(@Nullable Button button) {
        this.btnLoc = button;
    }

    /**
     * Expects locClient to be non-null, as the constructor leaves it. Unregistering before
     * registering keeps the listener registered once, whether the first fix or stopLocation()
     * removed it or it is still attached.
     */
    public final void requestLocation() {
        LocationClient locationClient = this.locClient;
        if (this.locListener != null) {
            locationClient.unRegisterLocationListener(this.locListener);
            locationClient.registerLocationListener(this.locListener);
        }
        locationClient.start();
    }

    /**
     * Only stops and detaches the listener. isLocated, lastLocation and address keep their earlier
     * values, so a previous result stays readable after stopping.
     */
    public final void stopLocation() {
        if (this.locClient != null) {
            LocationClient locationClient = this.locClient;
            locationClient.stop();
            if (this.locListener != null) {
                locationClient.unRegisterLocationListener(this.locListener);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public final class LocationListener extends BDAbstractLocationListener {
        public LocationListener() {
        }

        @Override
        public void onReceiveLocation(@NotNull BDLocation location) {
            // An empty or null address string returns early with the client still running, so the
            // next fix arrives one scan span later.
            if (TextUtils.isEmpty(location.getAddrStr())) {
                AppLog.i2(ClockInService.TAG, "not get address");
                return;
            }
            AppLog.i2(ClockInService.TAG, " get address " + location.getAddrStr());
            ClockInService.this.setLocated(true);
            ClockInService.this.setLastLocation(location);
            // Stopping after the first fix with an address makes this a one-shot lookup;
            // requestLocation() registers the listener and starts the client again for another
            // reading.
            LocationClient locClient = ClockInService.this.getLocClient();
            if (locClient != null) {
                locClient.stop();
                locClient.unRegisterLocationListener(this);
            }
            // The callback runs before setAddress(), so inside it getAddress() still returns the
            // previous value (null on the first fix). The new text is available there as
            // result.getLocation().getAddrStr().
            ClockInService.this.onLocationResult.onLocationResult(new Result(Code.SUCCESS, location));
            ClockInService.this.setAddress(location.getAddrStr());
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, @NotNull String diagnosticMessage) {
            AppLog.i2(ClockInService.TAG, "onLocDiagnosticMessage locType:" + locType + ",diagnosticType:" + diagnosticType + ",diagnosticMessage:" + diagnosticMessage);
            // Diagnostic type 5 asks the user to turn on the phone's location switch
            if (diagnosticType == 5) {
                ClockInService.this.onLocationResult.onLocationResult(new Result(Code.NEED_OPEN_PHONE_LOC_SWITCH, null));
            } else {
                ClockInService.this.onLocationResult.onLocationResult(new Result(Code.NO_NETWORK, null));
            }
        }
    }

    /**
     * Called from the constructor for INIT_FAILED and from the listener for every other code, so
     * implementations must accept a call during construction.
     */
    public interface OnLocationResult {
        void onLocationResult(@NotNull Result result);
    }

    /**
     * Only SUCCESS comes with a non-null location; INIT_FAILED, NEED_OPEN_PHONE_LOC_SWITCH and
     * NO_NETWORK are always sent with null.
     */
    public enum Code {
        INIT_FAILED,
        SUCCESS,
        NEED_OPEN_PHONE_LOC_SWITCH,
        NO_NETWORK;

        private Code() {
        }
    }

    /**
     * An immutable pair built once per report. Callers read getCode() first and read getLocation()
     * only for SUCCESS.
     */
    public static final class Result {
        @NotNull
        private final Code code;
        @Nullable
        private final BDLocation location;

        public Result(@NotNull Code code, @Nullable BDLocation location) {
            this.code = code;
            this.location = location;
        }

        @NotNull
        public final Code getCode() {
            return this.code;
        }

        @Nullable
        public final BDLocation getLocation() {
            return this.location;
        }
    }
}
