/*
 * Defines the single callback through which a session receives each typed native answer.
 */
package com.lanvatia.aiengine.inner;

import com.lanvatia.aiengine.EvalResult;

/**
 * Receives each answer of the native engine for one session, on the engine's thread.
 */
public interface InnerEvalCallback {
    void onResult(EvalResult result);
}
