/*
 * One list entry holding an itemType plus optional topnav, banner, satnav and txtnav content.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class MainListBean implements Serializable {
    public int itemType;
    public List<TopnavsBean> topnavs;
    public List<BannersBean> banners;
    public SatnavsBean satnav;
    public String txtnav;
}
