/*
 * WebView that enables JavaScript, zoom and storage settings when it is built and lets Java bridge
 * objects be exposed to page scripts. addBridge records each bridge's name, alias and declared
 * method names, links the bridge back to this view and registers it as a JavaScript interface;
 * getBridgeName serialises those records to JSON. checkPolicy answers whether a class and method
 * may be called, deferring to an optional checker. Script runs through the native evaluation API
 * on KitKat and later and falls back to loading a javascript: URL on older versions.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.daldaren.yuntongxun.sdk.jsbridge.JsBridgeBean;
import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge;

import app.config4.policy.SipCallMgr;
import app.util.AppLog;
import app.util.JsonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 自定义WebView添加JsBridge
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyeWebView extends WebView {

    private final static String TAG= "WebView";
    private static final String JS_PREFIX = "javascript:";
    /**
     * Filled by addBridge with one entry per call; duplicate names are not filtered.
     */
    private ArrayList<JsBridgeBean> bridgeBeans;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Exceptions thrown by touch handling are logged and the event is reported as consumed
        // instead of propagating.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            AppLog.e2(TAG, "webview onTouchEvent error " + e);
        } catch (NullPointerException e){
            AppLog.e2(TAG, "webview onTouchEvent error " + e);
        }
        return true;
    }

    public MyeWebView(Context context) {
        super(context);
        initSettings();
    }

    public MyeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public MyeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void initSettings() {
        bridgeBeans = new ArrayList<JsBridgeBean>();
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);//自适应靖屏
        getSettings().setSupportZoom(true);//支持网页缩放
        getSettings().setPluginState(WebSettings.PluginState.ON);//激活插件功能

        getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮，比如会有+-
        getSettings().setDisplayZoomControls(false);// 隐藏缩放按钮
        this.setHorizontalScrollBarEnabled(false);//水平滚动条不可见
        this.setVerticalScrollBarEnabled(false);//垂直滚动条不可见

        getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MB cache limit.
        getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);

        // Android 5.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置混合模式，允许https页面加载http的图片、媒体等被动内容
            getSettings().setMixedContentMode(WebSettings.
                    MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    public <T extends MyeBridge> void addBridge(T bridge, String bridgeName, String alias){
        JsBridgeBean bridgeBean = new JsBridgeBean(bridgeName, alias);
        // getDeclaredMethods lists only methods declared by the bridge's own class, not inherited
        // ones, in no fixed order.
        Method[] methods = bridge.getClass().getDeclaredMethods();
        ArrayList<String> methodNames = new ArrayList<>();
        for (Method method : methods) {
            methodNames.add(method.getName());
        }
        bridgeBean.setMethods(methodNames);
        bridgeBeans.add(bridgeBean);
        // The bridge gets a reference to this view before it is exposed to scripts under
        // bridgeName.
        bridge.setBridgeWebView(this);
        this.addJavascriptInterface(bridge, bridgeName);
    }

    public SipCallMgr policyChecker;

    public void setPolicyChecker(SipCallMgr checker) {
        this.policyChecker = checker;
    }

    /**
     * 校验方法可访问的权限
     */
    public boolean checkPolicy(String clsSimpleName, String methodName) {
        // With no checker every call is allowed; otherwise the checker's isAllowed decides.
        return policyChecker == null || policyChecker.isAllowed(clsSimpleName, methodName);
    }

    public void evaluateScript(String script){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script's result is only logged.
            this.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    AppLog.d2(TAG, "onReceiveValue:" + s);
                }
            });
        }else{
            // A script "f()" is loaded as "javascript:f()".
            this.loadUrl(String.format("%s%s", JS_PREFIX, script));
        }
    }

    @Override
    public void evaluateJavascript(String script, @Nullable ValueCallback<String> resultCallback) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, resultCallback);
        }else{
            this.loadUrl(String.format("%s%s", JS_PREFIX, script));
        }
    }

    public String getBridgeName(){
        // Returns the JSON of every registered bridge record, not a single name.
        return JsonUtils.toJson(bridgeBeans);
    }
}
