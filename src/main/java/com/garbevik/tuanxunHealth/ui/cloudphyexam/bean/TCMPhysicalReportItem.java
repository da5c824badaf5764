/*
 * Flattens a report category, with or without one of its subsections, into a TCMReportItem tagged
 * with a section string.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

public class TCMPhysicalReportItem {
    public String section;
    public TCMReportItem item = new TCMReportItem();

    /**
     * Copies the parent's title and content, then the subsection's; a null argument throws
     * NullPointerException.
     */
    public TCMPhysicalReportItem(TCMPhyExamReportCategory titleItem, TCMPhyExamReportCategorySub category, String _section) {
        section = _section;
        item.title = titleItem.title;
        item.content = titleItem.content;
        item.sub_title = category.title;
        item.sub_content = category.content;
    }

    /**
     * Header-only form: sub_title and sub_content stay null.
     */
    public TCMPhysicalReportItem(TCMPhyExamReportCategory category, String _section) {
        section = _section;
        item.title = category.title;
        item.content = category.content;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
