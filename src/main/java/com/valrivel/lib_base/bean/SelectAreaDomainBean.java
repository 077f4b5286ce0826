package com.valrivel.lib_base.bean;

/**
 * Result of an area domain lookup by query string (AreaService.queryAreaDomains). No caller reads
 * any of its fields yet.
 */
public class SelectAreaDomainBean {
}
