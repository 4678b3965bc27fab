/*
 * Binds a list of goods to rows that show name, unit and price, with add and subtract buttons that
 * change a quantity for each row. The quantities live in a counts list kept parallel to the goods
 * list by position. The adapter reads that list when it binds a row and writes to it on every
 * click, so the caller sees the latest quantities through its own list. Each click also reports
 * the change to the hosting ChoiceServiceActivity through countCallBack, passing the item, a step
 * of plus or minus one and the new total.
 */
package com.tallanor.greatpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanor.greatpoint.ChoiceServiceActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.model.CityGoodInforEntity;

import java.util.List;

public class GoodInforAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<CityGoodInforEntity.MessageEntity> datas;
    /**
     * Quantity per row, indexed like datas; it must hold at least as many entries as datas, or
     * counts.get throws when a row binds.
     */
    private List<Integer> counts;
    private Context context;
    private ChoiceServiceActivity choiceServiceActivity;

    public  GoodInforAdapter(Context context, List<CityGoodInforEntity.MessageEntity> datas, List<Integer> counts){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.counts = counts;
        // The cast requires the context passed in to be a ChoiceServiceActivity; any other context
        // throws ClassCastException here.
        choiceServiceActivity = (ChoiceServiceActivity)context;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused; the holder caches the looked-up views in the
        // row's tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_item, null);
            holder.goodImagv = (ImageView) convertView.findViewById(R.id.product_imag);
            holder.goodNameTv = (TextView) convertView.findViewById(R.id.productName_tv);
            holder.goodUnitTv = (TextView) convertView.findViewById(R.id.goodUnit_tv);
            holder.goodPriceTv = (TextView) convertView.findViewById(R.id.productPrice_tv);
            holder.goodTypeTv = (TextView) convertView.findViewById(R.id.productType_tv);
            holder.addBtn = (TextView) convertView.findViewById(R.id.add_btn);
            holder.subBtn = (TextView) convertView.findViewById(R.id.sub_btn);
            holder.countTv = (TextView)convertView.findViewById(R.id.count_tv);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.goodNameTv.setText(datas.get(position).getGoodsName());
        holder.goodUnitTv.setText(datas.get(position).getGoodsUnit());
        holder.goodPriceTv.setText(""+datas.get(position).getGoodsPrice());
        final ViewHolder finalHolder = holder;
        // mutable count shared by both click listeners
        final int[] countValue = {counts.get(position)};
        holder.countTv.setText(""+countValue[0]);
        // With a zero count the subtract button and the number are hidden, so only the add button
        // shows. Listeners are set again on every bind, so a recycled row always acts on its
        // current position.
        holder.subBtn.setVisibility(countValue[0] > 0 ? View.VISIBLE : View.GONE);
        holder.countTv.setVisibility(countValue[0] > 0 ? View.VISIBLE : View.GONE);
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.countTv.setText(""+ ++countValue[0]);
                if(countValue[0] > 0){
                    finalHolder.subBtn.setVisibility(View.VISIBLE);
                    finalHolder.countTv.setVisibility(View.VISIBLE);
                }
                // Writing back into counts keeps the quantity when the row scrolls away and is
                // rebound, because the next bind reads from counts, not from this array.
                counts.set(position, countValue[0]);
                choiceServiceActivity.countCallBack(datas.get(position),1,countValue[0]);
            }
        });
        holder.subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is set before the clamp, but the text view is hidden once the count
                // reaches 0; for example, a count of 1 shows 0, hides both views, stores 0 and
                // reports -1 with a total of 0.
                finalHolder.countTv.setText(""+ --countValue[0]);
                if (countValue[0] <= 0){
                    finalHolder.subBtn.setVisibility(View.GONE);
                    // Clamping keeps the stored count from going below zero.
                    countValue[0] = 0;
                    finalHolder.countTv.setVisibility(View.GONE);
                }
                counts.set(position, countValue[0]);
                choiceServiceActivity.countCallBack(datas.get(position),-1,countValue[0]);
            }
        });
        return convertView;
    }
    class ViewHolder{
        private ImageView goodImagv;
        private TextView goodNameTv;
        private TextView goodUnitTv;
        private TextView goodPriceTv;
        private TextView goodTypeTv;
        private TextView addBtn;
        private TextView subBtn;
        private TextView countTv;
    }


}
