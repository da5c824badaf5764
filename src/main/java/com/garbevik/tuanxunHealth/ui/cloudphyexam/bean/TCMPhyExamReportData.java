/*
 * Serializable report body: the string tjh, a list of summary entries, and a list of categories
 * with their subsections.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamReportData implements Serializable {

    private static final long serialVersionUID = 1250591304193332742L;
    public String tjh;

    public List<TCMPhyExamReportSummarize> summarize;

    public List<TCMPhyExamReportCategory> category;
}
