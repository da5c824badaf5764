/*
 * Plain data holder for one doctor's id, photo, job, name and hospital.
 */
package com.garbevik.tuanxunHealth.ui.doctor.bean;

public class DoctorInfo {
	public int id;
	public String photo;
	public String job;
	public String name;
	public String hospital;

}
