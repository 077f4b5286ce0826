/*
 * Carries the quality credit score as a boxed Integer, so it is null until set.
 */
package com.solrino.login.bean;

/**
 * The user's quality credit score.
 */
public class QualityCreditsBean {
    private Integer data;

    public Integer getData() {
        return data;
    }
}
