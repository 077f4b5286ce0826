package com.lanvatia.aiengine;

/**
 * 打分结果监听器，方法在后台线程回调
 */
public interface EvalListener {
    /**
     * 收到评测结果时调用
     */
    void onEvalResult(String tokenId, EvalResult result);

    /**
     * 收到错误时调用
     */
    void onError(String tokenId, EvalResult result);

    /**
     * 收到其他结果时调用
     */
    void onOther(String tokenId, EvalResult result);

    /**
     * 收到音强结果时调用
     */
    void onSoundIntensity(String tokenId, EvalResult result);

    /**
     * 收到二进制结果时调用
     */
    void onBinResult(String tokenId, EvalResult result);

    /**
     * 收到 VAD 结果时调用
     */
    void onVad(String tokenId, EvalResult result);
}
