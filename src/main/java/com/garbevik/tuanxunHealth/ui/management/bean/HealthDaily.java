package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;

/**
 * 每日一文 每日密码 每日一讲
 */
public class HealthDaily implements Serializable{
	private static final long serialVersionUID = -4844607311566605241L;
	/**
	 title	String	标题
intro	String	简介
icon	String	封面
link	String	h5链接
type	int	类型，1健康每日一文，2健康每日密码，3健康每日一讲
create_time	String	创建时间
code	long	资源的code
	 */
	public String title;
	public String intro;
	public String icon;
	public String link;
	public int type;
	/**
	 * Not in the field list above; stays 0 when unset.
	 */
	public int audio_time;
	public String create_time;
	public long code;
	
	
	/**
	 * Fields from here on hold local download and playback state; both flags start false.
	 */
	public String filePath; // 语音路径
	public String curProgress; // 下载进度
	public boolean isDownLoading; // 是否正在下载
	public boolean isPlaying; // 是否正在播放
	
	public String filesize;
}
