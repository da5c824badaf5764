/*
 * Titled list of GoldIntro tasks, used as GoldIntroData's daily group; it has no serialVersionUID,
 * so Java derives one.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;
import java.util.List;

public class GoldTaskBean implements Serializable {

	public String title;

	public List<GoldIntro> canal;
}
