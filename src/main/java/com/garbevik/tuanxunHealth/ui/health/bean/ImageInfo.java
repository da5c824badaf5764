/*
 * Serializable image reference with an id, a url and an integer state that starts at 0.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	private static final long serialVersionUID = -187775037077401773L;
	
	public long id;
	public String url;
	public int state = 0;
}
