/*
 * Shows the tongue and face photos of a TCMPhyExamResultDataSX in a horizontal list, or an empty
 * hint when there are none. Tapping a photo opens ImagePagerActivity with every photo URL and the
 * tapped index.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.TCMPhyExamImageListAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataSX;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 云中医体检-体检结果-舌象、面象视图
 */
public class TCMPhyExamResultTongueView extends TCMPhyExamResultBaseView {

	private HorizontalListView photoListView;

	private TCMPhyExamImageListAdapter photoListAdapter;
	
	private TextView tvNothing;
	
	private TCMPhyExamResultDataSX result;
	
	public TCMPhyExamResultTongueView(Context context) {
		super(context, R.layout.tcm_phy_exam_result_tongue_view);
	}

	@Override
	public void findView() {
		photoListView = (HorizontalListView) findViewById(R.id.tcm_phy_exam_result_tongue_view_photo);
		// Starts with an empty adapter so the list has one before any data arrives.
		photoListAdapter = new TCMPhyExamImageListAdapter(context, new ArrayList<ImageInfo>(),false);
		photoListView.setAdapter(photoListAdapter);
		tvNothing = (TextView)findViewById(R.id.tcm_phy_exam_result_tongue_view_empty);
	}

	@Override
	public void listener() {
		//item点击事件监听，进入图片缩放
		photoListView.setOnItemClickListener(new HorizontalListView.OnItemClickListener(){
			@Override
			public void onItemClick(View parent, int position) {
				try {
					if (result != null && !CollectionsUtils.isEmpty(result.path)) {
						Intent intent = new Intent(context, ImagePagerActivity.class);

						// Collects URLs in list order, skipping null entries.
						ArrayList<String> temp = new ArrayList<String>();
						for(ImageInfo image : result.path){
							if (image != null) {
								temp.add(image.url);
							}
						}
						// ImagePagerActivity reads the list under the key "url" and the start
						// position under "image_index".
						intent.putStringArrayListExtra("url", temp);
						intent.putExtra("image_index", position);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void refleshUI(Object obj) {
		// Kept in a field so the click listener uses the latest data; a null argument clears it,
		// which makes taps do nothing.
		result = (TCMPhyExamResultDataSX)obj;
		if (result != null) {
			if (CollectionsUtils.isEmpty(result.path)) {
				photoListView.setVisibility(View.GONE);
				tvNothing.setVisibility(View.VISIBLE);
			} else {
				// A new adapter is built on each refresh rather than updating the old one.
				photoListAdapter = new TCMPhyExamImageListAdapter(context, result.path,false);
				photoListView.setAdapter(photoListAdapter);
				photoListView.setVisibility(View.VISIBLE);
				tvNothing.setVisibility(View.GONE);
			}
		}
	}
}
