/*
 * Face picker panel: a grid of every face image from the shared face builder. Tapping a cell
 * converts its image resource id back to the face's text form and inserts that into the edit text
 * given through setEditText. The constructor only builds the grid, so the target edit text is
 * whatever was last set.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceViewUtil;

import java.util.List;

public class ChattingAttachFace extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private Context context;
	private GridView gvFaces; // 显示加号外表情的网格控件
	private EditText et_chatting_content;

	/**
	 * Delegates to the attribute constructor, so both paths inflate the layout and build the grid.
	 */
	public ChattingAttachFace(Context context) {
		this(context, null);
	}

	public ChattingAttachFace(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.chatting_attach_face,
				this, true);
		init();
	}

	/**
	 * The grid adapter is built once, from the list of face image resources the builder returns at
	 * construction time.
	 */
	private void init() {
		gvFaces = (GridView) findViewById(R.id.gvFaces);
		gvFaces.setOnItemClickListener(this);
		gvFaces.setAdapter(new FaceAdapter(context, FaceResourceBulider
				.getBuilder().getAllFaceImages()));
	}

	/**
	 * Only the faces grid changes; visibilityTools has no effect.
	 */
	public void setChildVisibility(int visibilityTools, int visibilityFaces) {
		gvFaces.setVisibility(visibilityFaces);
	}

	public void setEditText(EditText et) {
		this.et_chatting_content = et;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the image resource id set in getView, and the builder maps it to the face
		// text that is inserted.
		int faceid = (Integer) view.getTag();
		String faceText = FaceResourceBulider.getBuilder().getTextFace(faceid);
		FaceViewUtil.insertText(et_chatting_content, faceText);
	}

	public class FaceAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<Integer> imageDatas;

		public FaceAdapter(Context context, List<Integer> datas) {
			layoutInflater = LayoutInflater.from(context);
			imageDatas = datas;
		}

		@Override
		public int getCount() {
			return imageDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return imageDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh cell is inflated on every call and convertView is not reused. The tag is set to
		 * the item first and set again only for positive ids. For example, an id of 0 keeps 0 as
		 * its tag but shows no image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView faceImage;
			faceImage = (ImageView) layoutInflater.inflate(
					R.layout.chatting_face_grid_item, null);
			convertView = faceImage;
			convertView.setTag(getItem(position));
			Integer res = (Integer) getItem(position);
			if (res > 0) {
				faceImage.setImageResource(res);
				convertView.setTag(res);
			}
			return convertView;
		}

	}

	class FaceViewHolder {
		public ImageView imageView;
	}
}
