/*
 * Intercepts WebView resource loads and serves them from the path the cache manager resolves for
 * each URL. An existing local file is streamed back, an http or https result is fetched directly,
 * and anything else falls through to the default client behaviour. On any API level, only one of
 * the two shouldInterceptRequest overloads does the work. Each request is logged as a start/end
 * pair labelled by its URL.
 */
package com.tencent.tiw.cache;

import android.os.Build;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TIWWebViewClient extends WebViewClient {
    private static String TAG = "TIWCache";

    /**
     * When request is non-null, its URL replaces the url argument, so callers pass one or the
     * other.
     */
    private WebResourceResponse getWebResourceResponse(WebView view, String url, WebResourceRequest request) {
        if (request != null) {
            url = request.getUrl().toString();
        }
        // p is either a local cached file or a remote URL to fetch instead
        String p = TIWCacheManager.getInstance(view.getContext()).getResourcePath(url);

        String actionParam = url;
        String actionExt = p;
        int errorCode = 0;
        String errorDesc = "";

        TIWCacheManager.getInstance(view.getContext()).logStart(actionParam);

        boolean ok = false;
        FileInputStream localInputStream = null;
        try {
            File file = new File(p);
            // When p is a URL, the file does not exist, so ok stays false and the remote branch
            // below decides.
            if (file.exists()) {
                localInputStream = new FileInputStream(file);
                ok = true;
            }
        } catch (Exception e) {
            errorCode = -1;
            errorDesc = e.getMessage();
        }

        WebResourceResponse resp = null;
        if (ok) {
            // The MIME type is guessed from the extension of the original URL, so ".../app.js"
            // gives the JavaScript type, while an unknown extension gives null.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl((url)));
            resp = new WebResourceResponse(mimeType, "UTF-8", localInputStream);
        } else {
            // The prefix check matches both http and https. The connection's stream is handed to
            // the WebView unread, and a failure leaves resp null with the error logged.
            if (p.toLowerCase().startsWith("http")) {
                try {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl((p)));
                    URL urlObj = new URL(p);
                    HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
                    conn.setDoOutput(false);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    resp = new WebResourceResponse(mimeType, "UTF-8", conn.getInputStream());
                } catch (Exception e) {
                    errorCode = -1;
                    errorDesc = e.getMessage();
                }
            } else {
                if (request != null) {
                    resp = super.shouldInterceptRequest(view, request);
                } else {
                    resp = super.shouldInterceptRequest(view, url);
                }
            }
        }

        TIWCacheManager.getInstance(view.getContext()).logEnded(actionParam, TIWLoggerAction.Module, "getWebResourceResponse", actionParam, actionExt, errorCode, errorDesc);

        return resp;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resp;

        // Below Lollipop, only this String overload does the lookup; from Lollipop on, the request
        // overload does it, so a request is never resolved twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            resp = getWebResourceResponse(view, url, null);
        } else {
            resp = super.shouldInterceptRequest(view, url);
        }

        return resp;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse resp;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            resp = super.shouldInterceptRequest(view, request);
        } else {
            resp = getWebResourceResponse(view, null, request);
        }

        return resp;
    }
}
