package com.garbevik.tuanxunHealth.ui;

import android.support.v4.app.Fragment;

import com.garbevik.tuanxunHealth.ui.set.bean.AppInformation;

/**
 * The main screen's tab host. So far only the shared app information (new-message counts) that
 * other screens read and clear.
 */
public class ContentFragment extends Fragment {

	public static AppInformation appInformation;
}
