/*
 * Maps any Throwable from a request to a ResponseThrowable holding a code and a message for
 * display. from tests types in a fixed order: an existing ResponseThrowable passes through, an
 * HttpException keeps its status and takes its message from the JSON error body when bodyMessage
 * finds one, and parse and I/O errors get fixed codes and messages. RxTransformers and
 * ResponseObserver both call from, so converting twice returns the first result unchanged.
 */
package com.valrivel.common.network.error;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * A request failure in the form the UI shows: a code (the HTTP status for HTTP errors) and a
 * user-facing message. Built from any Throwable with {@link #from(Throwable)}.
 */
public class ResponseThrowable extends Exception {
    /**
     * The fixed codes lie outside the HTTP status range of 100 to 599, so they never clash with a
     * status taken from an HttpException.
     */
    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;

    public String message;
    public int code;

    public ResponseThrowable(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Returns the field, so a later assignment to message also changes what getMessage and
        // toString show.
        return message;
    }

    public String getLocalMessage() {
        return message;
    }

    /**
     * Converts any throwable; a ResponseThrowable is returned as it is.
     */
    public static ResponseThrowable from(Throwable e) {
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            String message = bodyMessage(http);
            if (message == null || message.isEmpty()) {
                // e.g. an error body of {"code":1} has neither field, so a 500 shows the reason
                // text of its status line.
                message = http.message();
            }
            return new ResponseThrowable(e, http.code(), message);
        }
        // MalformedJsonException is an IOException, so parse errors are checked first.
        if (e instanceof JsonParseException || e instanceof MalformedJsonException
                || e instanceof JSONException) {
            return new ResponseThrowable(e, PARSE_ERROR, "数据解析错误");
        }
        if (e instanceof IOException) {
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败");
        }
        // A null throwable gives code 1000 with a null message instead of throwing.
        return new ResponseThrowable(e, UNKNOWN, e == null ? null : e.getMessage());
    }

    /**
     * The "message" (or "msg") field of the error body, or null when the body is not such JSON.
     */
    private static String bodyMessage(HttpException http) {
        if (http.response() == null) {
            return null;
        }
        ResponseBody body = http.response().errorBody();
        if (body == null) {
            return null;
        }
        try {
            // body.string() can throw IOException, and Gson's syntax and type errors are
            // RuntimeExceptions; both land in the catch below and give null.
            JsonElement json = JsonParser.parseString(body.string());
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            // message wins over msg when both are present; a field holding an object or array is
            // skipped.
            for (String name : new String[]{"message", "msg"}) {
                JsonElement value = object.get(name);
                if (value != null && value.isJsonPrimitive()) {
                    return value.getAsString();
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // Not JSON: the caller falls back to the HTTP status message.
        }
        return null;
    }
}
