/*
 * Binds a list of Charge items to rows of the adapter_project layout. Each row shows a name, a
 * yuan-prefixed price, an optional warning and a delete icon. Rows are inflated once and their
 * views are cached in a ViewHolder kept in the view's tag, so recycled rows skip findViewById.
 * Tapping the delete icon passes the row's CHARGE_ID to the ICoallBack supplied at construction,
 * and the removal itself is left to the caller.
 */
package com.garbevik.tuanxunHealth.ui.pme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.Charge;
import com.garbevik.tuanxunHealth.ui.pme.bean.ICoallBack;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;

import java.util.List;

public class AdapterProject extends BaseAdapter {

    private List<Charge> list;// 数据源
    Context mContext;
    ICoallBack mICoallbanck;

    public AdapterProject(List<Charge> list, ICoallBack coallBack, Context context) {
        this.list = list;
        mContext = context;
        mICoallbanck = coallBack;
    }

    /**
     * Replaces the backing list only; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void serList(List<Charge> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();// 这里是返回数据的数目
    }

    @Override
    public Charge getItem(int position) {
        return list.get(position);// 返回的是某个位置上的数据
    }

    @Override
    public long getItemId(int position) {
        return position;// 返回的是当前position
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = APP.mInflater.inflate(R.layout.adapter_project, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text_Tile);
            holder.price = (TextView) convertView.findViewById(R.id.text_price);
            holder.delete = (ImageView) convertView.findViewById(R.id.img_Delete);
            holder.info = (TextView) convertView.findViewById(R.id.text_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can read the charge of this row.
        final Charge map = getItem(position);
        String temp = map.getCHARGE_DELETE();
        // A delete flag of 1, whether stored as "1" or as another string that parses to 1, hides
        // the icon while keeping its space in the row.
        if ("1".equals(temp) || 1 == Integer.valueOf(temp)) {
            holder.delete.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(map.getCHARGE_NAME());
        holder.price.setText("￥" + map.getCHARGE_PRICE());
        // A null warning and the literal text "null" are both treated as no warning.
        String sinfo = map.getCHARGE_WARNING() == null || "null".equals(map.getCHARGE_WARNING()) ? "" : map.getCHARGE_WARNING();
        // Warnings longer than 20 characters get the fixed iteminfo height, and an empty one
        // removes the info line. For example, a 25-character warning is shown at that height and
        // "" hides the line.
        if (sinfo.length() > 20) {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setHeight((int) mContext.getResources().getDimension(R.dimen.iteminfo));
        } else if (sinfo.length() == 0) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
        }
        holder.info.setText(sinfo);
        // A new listener is set on every bind so that a recycled row reports the charge it now
        // shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mICoallbanck.onDelete(map.getCHARGE_ID());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView title, price;
        ImageView delete;
        TextView info;
    }

}
