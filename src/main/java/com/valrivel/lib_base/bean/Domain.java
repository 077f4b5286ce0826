/*
 * A mutable holder of one URL. BaseRepository.portalApi puts it into ApiServiceFactory only when
 * it is neither null nor empty.
 */
package com.valrivel.lib_base.bean;

/**
 * The service domain of the user's area, as handed out by the area service. It carries the portal
 * base URL that the network layer registers under "portal_url".
 */
public class Domain {

    private String portal_url;

    public String getPortal_url() {
        return portal_url;
    }

    public void setPortal_url(String portal_url) {
        this.portal_url = portal_url;
    }
}
