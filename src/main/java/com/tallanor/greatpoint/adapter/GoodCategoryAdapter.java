/*
 * Adapter for the category column. It shows each category name and highlights exactly one row, the
 * one at selectedPosition, with its own background and text colours. changeSelected moves the
 * highlight and redraws the list only when the position actually changes.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.CityGoodsTypeEntity;

import java.util.List;

/**
 * 选择服务页左边的产品分类,选中的分类高亮
 */
public class GoodCategoryAdapter extends BaseAdapter {
    private List<CityGoodsTypeEntity.MessageEntity> datas;
    private LayoutInflater inflater;
    //选中的分类,默认第一个
    private int selectedPosition = 0;

    public GoodCategoryAdapter(Context context, List<CityGoodsTypeEntity.MessageEntity> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 改变选中的分类
     */
    public void changeSelected(int position) {
        // Example: with row 0 selected, changeSelected(2) stores 2 and redraws, so row 0 goes back
        // to normal and row 2 is highlighted; calling changeSelected(2) again does nothing.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.goods_category_item, null);
            holder.categoryNameTv = (TextView) convertView.findViewById(R.id.goods_category_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryNameTv.setText(datas.get(position).getCategoryName());
        // Both branches set the background and text colour because a recycled row may still carry
        // the highlight from another position.
        if (position == selectedPosition) {
            holder.categoryNameTv.setBackgroundColor(Color.WHITE);
            holder.categoryNameTv.setTextColor(Color.parseColor("#FF8800"));
        } else {
            holder.categoryNameTv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.categoryNameTv.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView categoryNameTv;
    }
}
