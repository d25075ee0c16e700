// Stand-in for Tencent X5/TBS TbsReaderView (document reader on the downloaded X5 kernel): shows files in an android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Office documents and PDF need the X5 kernel, which is not here; preOpen accepts only the types
 * a WebView renders itself (text, HTML, images).
 */
public class TbsReaderView extends FrameLayout {
    private static final Set<String> WEBVIEW_TYPES = new HashSet<>(Arrays.asList(
            "txt", "log", "html", "htm", "xml", "json", "jpg", "jpeg", "png", "gif", "bmp", "webp", "svg"));

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private WebView webView;

    /** The callback carries X5 reader UI actions, which this WebView reader has none of. */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether this file type can be shown; the second argument asks X5 to download plugins. */
    public boolean preOpen(String fileExt, boolean downloadPlugin) {
        return fileExt != null && WEBVIEW_TYPES.contains(fileExt.toLowerCase(Locale.ROOT));
    }

    /** Opens the file named under "filePath" in the bundle. */
    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString("filePath");
        if (path == null || !new File(path).isFile()) {
            return;
        }
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        webView.loadUrl(Uri.fromFile(new File(path)).toString());
    }

    /** Closes the document; call when the hosting screen stops. */
    public void onStop() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
