/*
 * LanvatiaManager.init answers through it at most once per call, directly from init when the
 * engine already exists.
 */
package com.solrino.module_web.lanvatia;

/**
 * The outcome of setting up the evaluation engine, on the main thread: result "0" and type
 * "native" when the engine is ready, result "-1" and the reason as type when it is not.
 */
public interface EvalEngineCallBack {
    void engineResult(String result, String type);
}
