/*
 * Builds the three agreement links shown in the privacy text. Each pairs a fixed title with a page
 * under one base address, using the path segment "T01" for the teacher app and "A01" otherwise.
 */
package com.valrivel.lib_base.util;

/**
 * The agreement pages the privacy text links to, per app (teacher or parent).
 */
public class AgreementUtils {
    private static final String CMS = "http://cms.example/";

    public static LinkSpanUtils.Link getAgreementLink(boolean isTeacher) {
        return new LinkSpanUtils.Link("《用户服务协议》", CMS + (isTeacher ? "T01" : "A01") + "/protect/agreement.html");
    }

    public static LinkSpanUtils.Link getPrivacyLink(boolean isTeacher) {
        return new LinkSpanUtils.Link("《用户隐私保护政策》", CMS + (isTeacher ? "T01" : "A01") + "/protect/pravite.html");
    }

    public static LinkSpanUtils.Link getExtraLink(boolean isTeacher) {
        // The third link differs by app in both its title and its page, not only in the segment.
        return isTeacher
                ? new LinkSpanUtils.Link("《教师信息保护规则》", CMS + "T01/protect/teacher.html")
                : new LinkSpanUtils.Link("《儿童个人信息保护规则》", CMS + "A01/protect/children.html");
    }
}
