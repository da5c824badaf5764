/*
 * Serializable report section: a title, content text, and a list of TCMPhyExamReportCategorySub
 * subsections.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamReportCategory implements Serializable {

    private static final long serialVersionUID = 7018777947544957259L;

    public String title;
    public String content;
    public List<TCMPhyExamReportCategorySub> sublist;
}
