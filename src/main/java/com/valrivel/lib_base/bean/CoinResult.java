/*
 * Wraps one int from the coin service. An unset result reads 0, and toString shows the value, for
 * example CoinResult{result=1}.
 */
package com.valrivel.lib_base.bean;

/**
 * A coin (uber) answer: result 1 means done (e.g. signed in today).
 */
public class CoinResult {
    private int result;

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "CoinResult{result=" + result + "}";
    }
}
