/*
 * Static helpers that write, update and query ReportHistory rows through the OrmLite DAO from
 * OrmLiteHelper. Every method catches any exception, prints it and returns a default, so callers
 * never receive a thrown error. Writers return 0 in that case, and the query returns an empty
 * list.
 */
package com.garbevik.tuanxunHealth.ui.health.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.garbevik.tuanxunHealth.db.ormLite.OrmLiteHelper;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;

import java.util.ArrayList;
import java.util.List;

public class HealthDao { 
	
	/**
	 * Upserts each non-null entry with one createOrUpdate call per item. It returns 0 on every
	 * path. If an exception occurs midway, earlier entries stay written and later ones are
	 * skipped.
	 */
	public static int addReportHistory(List<ReportHistory>  list) { 
		try {
			for(ReportHistory re:list){
				if(re!=null)
					OrmLiteHelper.getInstance().getReportHistoryDao()
					.createOrUpdate(re);
			}
			return  0; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Inserts one row and returns the count from create, or 0 if create threw.
	 */
	public static int addReportHistory(ReportHistory  report) {
		int result=0;
		try {
			
			result = OrmLiteHelper.getInstance().getReportHistoryDao()
					.create(report);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static int updateReportHistoryStatus(long rpt_code,int status,int id){
		int result=0;
		try {
			
			UpdateBuilder<ReportHistory, Integer> builder = OrmLiteHelper.getInstance()
					.getReportHistoryDao().updateBuilder();
			
			// Both conditions must hold, so only the row whose id and rpt_code both match gets the
			// new status. The result is the number of rows updated, so 0 means no match or a
			// caught failure.
			Where<ReportHistory, Integer> where = builder.where(); 
			where.eq("id", id);  
			where.and();
			where.eq("rpt_code", rpt_code);
			builder.updateColumnValue("status", status); 
			result= builder.update(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result; 
		
		
	}
	
	public static List<ReportHistory> selectReportHistory(long rpt_code) {
		List<ReportHistory> reList = new ArrayList<ReportHistory>();
		
		try { 
			
			QueryBuilder<ReportHistory, Integer> qb = OrmLiteHelper.getInstance()
					.getReportHistoryDao().queryBuilder(); 
			Where<ReportHistory, Integer> where = qb.where();
			where.eq("rpt_code", rpt_code);
			// Descending id puts the highest id first.
			qb.orderBy("id", false);
			reList = qb.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reList;
	}
	
	
	
}
