/*
 * Has only getters. Each Area pairs a display name with a portal_url that is named like Domain's
 * field, and data is null when the answer has no list.
 */
package com.valrivel.lib_base.bean;

import java.util.List;

/**
 * Result of an area domain lookup by query string (AreaService.queryAreaDomains): the areas found,
 * each with its domain.
 */
public class SelectAreaDomainBean {
    private List<Area> data;

    public List<Area> getData() {
        return data;
    }

    /** One area and its domain. */
    public static class Area {
        private String areaName;
        private String portal_url;

        public String getAreaName() {
            return areaName;
        }

        public String getPortal_url() {
            return portal_url;
        }
    }
}
