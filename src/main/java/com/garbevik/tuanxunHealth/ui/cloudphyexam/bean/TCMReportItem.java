/*
 * Mutable holder for a title and content, with an optional subtitle and sub-content.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

public class TCMReportItem {
    public String title;
    public String content;

    public String sub_title;
    public String sub_content;
}
