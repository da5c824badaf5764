/*
 * Names one chart series and holds its numeric values, with clear to reset it for reuse.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartData implements Serializable {

	private static final long serialVersionUID = -8398905531272116722L;
	public String name;
	public List<Double> data;
	
	/**
	 * Sets the name to an empty string and empties data, creating the list first if it is null, so
	 * data is never null afterwards.
	 */
	public void clear(){
		name = "";
		if(data == null)
			data = new ArrayList<Double>();
		data.clear();
	}
}
