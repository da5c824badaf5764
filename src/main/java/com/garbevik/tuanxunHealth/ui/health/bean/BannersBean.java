/*
 * Holds one banner entry with its id, title, image path, link and state, and is serializable.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class BannersBean implements Serializable {
    /**
     * id : 1721665100100
     * title : hello
     * img : /upload/20161215162112_3420581.jpg
     * state : 1
     */

    public int id;
    public String title;
    public String img;
    public String url;
    public int state;
}
