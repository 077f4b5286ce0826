/*
 * Plain holder for the reply to a UBI report. Every field is kept as text, the coin count
 * included, so callers compare result as a string and parse count themselves. Any field the reply
 * lacks stays null.
 */
package com.valrivel.lib_base.bean;

/**
 * The answer to a UBI report (`/ub/interface/data_report.jsp`): the result code ("1" = accepted),
 * the user's coin count, the server's message and the report's time stamp.
 */
public class UbiApiResult {
    private String result;
    private String count;
    private String info;
    private String ad;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }
}
