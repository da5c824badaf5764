/*
 * Has the same shape as GoldTaskBean but is a separate type, used as GoldIntroData's first group.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;
import java.util.List;

public class GoldTaskFirst implements Serializable {

	public String title;

	public List<GoldIntro> canal;
}
