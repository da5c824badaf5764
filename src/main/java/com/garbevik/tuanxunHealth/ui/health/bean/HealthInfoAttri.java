/*
 * Serializable holder for sport, sleep and diet attribute fields, named in upper case.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class HealthInfoAttri implements Serializable{

	private static final long serialVersionUID = -463398710940822299L;

	public int SPORT_TYPE;
	public int SPORT_DURATION;
	public String SPORT_TIME;
	public Float SPORT_KCAL;
	public String SPORT_NAME;
	
	public String SLEEP_WAKEUP_TIME;
	public String SLEEP_SLEEP_TIME;
	
	public String DIET_NAME;
	public int DIET_TYPE;
	
	/**
	 * Returns 0 when SPORT_KCAL is absent, otherwise drops the fraction, e.g. 12.8 gives 12.
	 */
	public int getSportKcal(){
		return  SPORT_KCAL == null ? 0 : SPORT_KCAL.intValue();
	}
}
