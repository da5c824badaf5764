package com.garbevik.tuanxunHealth.db.dao;

import android.content.ContentValues;

import com.garbevik.tuanxunHealth.ui.management.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * An interface to provide access to channel data.
 */
public interface ChannelDaoInface {
	
    /**
     * @return true if add success
     */
    public boolean addCache(ChannelItem _ChannelItem);
        
    /**
     * @return true if delete success
     */
    public boolean deleteCache(String selection, String[] selectionArgs);
    
    /**
     * @return true if update success
     */
    public boolean updateCache(ContentValues values, String selection, String[] selectionArgs);
    
    /**
     * query cache list
     * @param selection
     * @param selectionArgs
     * @return list of matching rows
     */
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs);
    
    /**
     * query special cache
     * @param selection
     * @param selectionArgs
     * @return matching row
     */
    public Map<String, String> viewCache(String selection, String[] selectionArgs);
    
	/**
	 * Unlike the other methods here, this returns nothing, so callers get no signal of whether the
	 * clear succeeded.
	 */
	public void clearFeedTable();
    
}
