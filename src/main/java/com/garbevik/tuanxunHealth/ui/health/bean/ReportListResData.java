/*
 * Serializable row holding the values for one entry of the list in ReportResData.datalist. Its
 * fields are public and set directly.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class ReportListResData  implements Serializable{  
		private static final long serialVersionUID = -6794608928473065926L;
		public long RPT_ID; 
	    public String RPT_CODE;  
	    public String RPT_DATE; 
	    public String NAME;       
	    public long UNIT_ID;     
	    public int MSG_COUNT;  
	}
