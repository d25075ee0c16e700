package com.daldaren.yuntongxun.sdk.ui.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.daldaren.yuntongxun.sdk.jsbridge.MyeBridge;
import com.daldaren.yuntongxun.sdk.widgets.MyeWebView;
import com.prirora.StartFlow;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.router.EduWebUtils;
import appserver.AppServer;

/**
 * A web page of the started app and the page's calls through its JS bridges, made as the page's
 * script makes them (window.NAME.enqueue / asyncEnqueue). The browser engine's part is the host's:
 * fetch the page, report it started and finished.
 */
public final class WebFlow {
    private static final AtomicInteger CALLBACK_IDS = new AtomicInteger();

    private WebFlow() {
    }

    /** Signed in as alice, the app server page of that path opened as an H5 menu opens it, loaded. */
    public static EduWebActivity openPage(String path) throws Exception {
        StartFlow.startToHome("alice", "alice1");
        StartFlow.startedIntents();
        EduWebUtils.startWithPost(StartFlow.server().baseUrl() + path, "Page");
        return openStarted();
    }

    /** The web screen the app started last, created and its page loaded. */
    public static EduWebActivity openStarted() throws Exception {
        Intent web = StartFlow.awaitStarted(EduWebActivity.class, 3000, new ArrayList<>());
        assertNotNull("web screen started", web);
        EduWebActivity activity = Robolectric.buildActivity(EduWebActivity.class, web).setup().get();
        load(webView(activity.findViewById(android.R.id.content)));
        return activity;
    }

    /** The engine's part: once the app knows its JS domains, the page is fetched and reported. */
    public static void load(MyeWebView view) throws Exception {
        assertNotNull("web view shown", view);
        StartFlow.waitFor(() -> JsDomainsBean.getInstance(view.getContext()).isDomainValid(AppServer.DEFAULT_HOST), 5000);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals("page served: " + url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    public static MyeWebView webView(View v) {
        if (v instanceof MyeWebView) {
            return (MyeWebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MyeWebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    public static MyeWebView webView(EduWebActivity activity) {
        return webView(activity.findViewById(android.R.id.content));
    }

    private static MyeBridge bridge(MyeWebView view, String name) {
        MyeBridge bridge = (MyeBridge) shadowOf(view).getJavascriptInterface(name);
        assertNotNull("bridge " + name + " installed", bridge);
        return bridge;
    }

    /**
     * window.NAME.asyncEnqueue(handler, location.href, params, id); returns the id whose
     * _dispatchResult the page then waits for (see {@link #awaitResult}).
     */
    public static String callAsync(MyeWebView view, String bridge, String handler, String params) {
        String id = "cb" + CALLBACK_IDS.incrementAndGet();
        bridge(view, bridge).asyncEnqueue(handler, shadowOf(view).getLastLoadedUrl(), params, id);
        return id;
    }

    /** The script the app ran to hand the result of that call back to the page, or null. */
    public static String awaitResult(MyeWebView view, String id, long millis) {
        String prefix = "_dispatchResult(\"" + id + "\"";
        String[] found = new String[1];
        StartFlow.waitFor(() -> {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                found[0] = js;
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /**
     * window.NAME.enqueue(handler, location.href, params), called on the engine's bridge thread
     * as a page does, while the main thread runs; returns what the page gets back.
     */
    public static String callSync(MyeWebView view, String bridge, String handler, String params) {
        MyeBridge b = bridge(view, bridge);
        String url = shadowOf(view).getLastLoadedUrl();
        String[] out = new String[1];
        Thread thread = new Thread(() -> {
            try {
                out[0] = b.enqueue(handler, url, params);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "JavaBridge");
        thread.start();
        StartFlow.waitFor(() -> !thread.isAlive(), 5000);
        return out[0];
    }
}
