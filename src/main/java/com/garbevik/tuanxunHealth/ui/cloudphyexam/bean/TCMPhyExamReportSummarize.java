/*
 * Serializable summary line of a report: a title paired with content text.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamReportSummarize implements Serializable {

    private static final long serialVersionUID = -6685467533166841819L;

    public String title;
    public String content;
}
