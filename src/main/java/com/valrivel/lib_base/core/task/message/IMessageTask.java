/*
 * Contract for a push message task. handle and complete declare Exception, so whoever drives a
 * task must catch what they throw.
 */
package com.valrivel.lib_base.core.task.message;

/**
 * One push message's handling, run in order: handle, shouldContinue, beforeComplete, complete.
 */
public interface IMessageTask {
    boolean handle() throws Exception;

    boolean shouldContinue();

    void beforeComplete();

    void complete() throws Exception;
}
