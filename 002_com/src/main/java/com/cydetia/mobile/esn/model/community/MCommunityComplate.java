package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

/**
 * A community with its portal theme and bottom menus.
 */
public class MCommunityComplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private MCommunity community;
    private com.cydetia.mobile.esn.model.portal.MPortalTheme portalTheme;
    private List<com.cydetia.mobile.esn.model.topic.MPresetMenuMini> buttom;

    public MCommunity getCommunity() {
        return community;
    }

    public void setCommunity(MCommunity community) {
        this.community = community;
    }

    public com.cydetia.mobile.esn.model.portal.MPortalTheme getPortalTheme() {
        return portalTheme;
    }

    public void setPortalTheme(com.cydetia.mobile.esn.model.portal.MPortalTheme portalTheme) {
        this.portalTheme = portalTheme;
    }

    public List<com.cydetia.mobile.esn.model.topic.MPresetMenuMini> getButtom() {
        return buttom;
    }

    public void setButtom(List<com.cydetia.mobile.esn.model.topic.MPresetMenuMini> buttom) {
        this.buttom = buttom;
    }

}
