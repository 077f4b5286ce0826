/*
 * Abstract bridge over a web view: subclasses supply loading, the view and evaluateJs, while this
 * base turns native calls into javascript: URLs. invokeJs builds the call text and hands it to
 * evaluateJs. dispatchNativeMessage sends an event only if its type was first registered through
 * addAllowedMessages.
 */
package com.solrino.module_web.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseWebBridge {

    /**
     * Message types that dispatchNativeMessage may forward; it stays empty until
     * addAllowedMessages fills it.
     */
    Set<String> allowedMessageTypes = new HashSet<>();

    public abstract void init(Context context, Bundle savedInstanceState);

    public abstract void addJsInterface(Object object, String name);

    public abstract void loadUrl(String url);

    public abstract void loadUrlWithHeaders(String url, Map<String, String> headers);

    public abstract void reload();

    public abstract void setRefreshEnabled(boolean enabled);

    public abstract View getView();

    public abstract void evaluateJs(String js);

    public abstract void onProgressChanged(int newProgress);

    public void dispatchNativeMessage(String messageType, String params) {
        // native 显式发送的消息要在规定的白名单内
        if (TextUtils.isEmpty(messageType) || !allowedMessageTypes.contains(messageType)) {
            // Unregistered or empty types are dropped silently, with no call to the page.
            return;
        }
        invokeJs("onUxNativeMessage", messageType, params);
    }

    public void addAllowedMessages(String messageNames) {
        // Splits on commas without trimming, so "a,b" adds "a" and "b" but "a, b" adds " b" with
        // its space; an empty input adds "", which dispatchNativeMessage still rejects.
        String[] arr = messageNames.split(",");
        if (arr.length > 0) {
            for (String name : arr) {
                allowedMessageTypes.add(name);
            }
        }
    }

    /**
     * Integer and Boolean args are written bare and all others quoted and escaped, and null args
     * are left out, e.g. invokeJs("onUxNativeMessage", "page_resume", "") gives
     * javascript:onUxNativeMessage('page_resume','').
     */
    public void invokeJs(String command, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(command).append("(");
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                continue;
            }
            if (args[i] instanceof Integer || args[i] instanceof Boolean) {
                sb.append(args[i]);
            } else {
                sb.append("'").append(escapeJs(String.valueOf(args[i]))).append("'");
            }
            if (i < args.length - 1 && args[i + 1] != null) {
                sb.append(",");
            }
        }
        sb.append(")");
        evaluateJs(sb.toString());
    }

    // 转义后可安全放入 js 单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again, e.g. it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
