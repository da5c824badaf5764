/*
 * Serializable subsection of a report category that holds only a title and content.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamReportCategorySub implements Serializable {

    private static final long serialVersionUID = -7081529179655212287L;

    public String title;
    public String content;
}
