/*
 * Describes one published version of the privacy terms, with setters so callers can fill it in or
 * adjust it. UserPrivacyPopupView.setContent renders the HTML description as styled text, with the
 * topic as the title.
 */
package com.solrino.login.bean;

/**
 * A version of the privacy terms: its version keywords, topic and description (HTML).
 */
public class UserPrivacyEntity {
    private String keywords;
    private String topic;
    private String description;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
