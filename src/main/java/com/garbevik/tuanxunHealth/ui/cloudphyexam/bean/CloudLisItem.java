/*
 * Serializable list entry with text fields name, intro, image and link, and an int type.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class CloudLisItem implements Serializable {

    private static final long serialVersionUID = 7854223134026968905L;

    public String name;
    public String intro;
    public String image;
    public String link;
    public int type;
}
