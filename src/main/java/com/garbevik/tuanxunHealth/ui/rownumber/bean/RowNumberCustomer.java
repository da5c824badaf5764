/*
 * Plain holder for one queue entry: times, department and floor ids and names, order number,
 * status and project data, all kept as strings with no parsing.
 */
package com.garbevik.tuanxunHealth.ui.rownumber.bean;

/**
 * 排队信息CLASS
 *
 */
public class RowNumberCustomer {
    public String addTime;
    public String customerId;
    public String deptId;
    public String deptName;
    public String floorId;
    public String floorName;
    public String orderNum;
    public String peopleNumber;
    public String projects;
    public String status;
    public String times;
    public String waitTimes;

    public String[] projectsNames;
}
