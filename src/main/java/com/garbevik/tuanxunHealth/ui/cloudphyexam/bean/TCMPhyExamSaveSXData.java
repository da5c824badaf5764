/*
 * Serializable payload that holds a list of ImageInfo in the field file.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;

import java.io.Serializable;
import java.util.List;

public class TCMPhyExamSaveSXData implements Serializable {

    private static final long serialVersionUID = -112766469046910200L;
    public List<ImageInfo> file;
}
