/*
 * Serializable record of int and string fields plus two boolean flags, isPlaying and
 * isDownLoading, which start false.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.bean;

import java.io.Serializable;

public class TCMPhyExamResultDataZS implements Serializable {

    private static final long serialVersionUID = 504293564597545073L;

    public boolean isPlaying;
    public boolean isDownLoading;
    public int tjh;
    public String filePath;
    public int yyid;
    public int yysc;
    public String zzyy;
    public String zzms;
}
