/*
 * LanvatiaManager delivers here the final result, an engine error, or its own error JSON when a
 * request cannot start.
 */
package com.solrino.module_web.lanvatia;

import org.json.JSONObject;

/**
 * The end of one evaluation, on the main thread: the engine's result JSON (its "result" holds
 * the scores, "recFilePath" the recording) or an error JSON with "errId" and "error".
 */
public interface EvalResultCallBack {
    void getEvalResult(JSONObject result);
}
