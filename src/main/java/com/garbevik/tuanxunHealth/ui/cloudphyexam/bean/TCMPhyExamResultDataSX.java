/*
 * Serializable record that pairs an int tjh with a list of ImageInfo under path; the tongue image
 * adapter displays that same element type.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamResultDataSX implements Serializable {

    private static final long serialVersionUID = 1226200262936972138L;

    public int tjh;
    public List<ImageInfo> path;
}
