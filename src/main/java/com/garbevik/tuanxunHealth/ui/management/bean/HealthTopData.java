/*
 * Holds a list of article summaries together with an articleId string.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;
import java.util.List;

public class HealthTopData implements Serializable{
	public List<HealthTopContent> article;
	public String articleId;
}
