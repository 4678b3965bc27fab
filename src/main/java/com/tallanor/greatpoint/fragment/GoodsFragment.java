/*
 * Shows the goods of one category in a list. onCreateView inflates the layout, finds the ListView,
 * then reads the categoryId argument and posts it with xUtils to the category-goods endpoint. The
 * JSON reply is parsed with Gson and bound through GoodInforAdapter together with a count list
 * holding one zero per good. initView must run before initData, because the success callback
 * writes into goodsLv.
 */
package com.tallanor.greatpoint.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.adapter.GoodInforAdapter;
import com.tallanor.greatpoint.inteface.CountCallBack;
import com.tallanor.greatpoint.model.CityGoodInforEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsFragment extends BaseFragment {
    private View view;
    private ListView goodsLv;
    /**
     * Kept parallel to the goods list: one entry per good, appended as 0 for each reply item and
     * handed to the adapter with the data.
     */
    private List<Integer> counts = new ArrayList<>();
    private String category;
    private Button btn;
    private CountCallBack countCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_fragment, null);
        initView();

        initData();
        setListener();
        return view;

    }


    public void initView(){

        goodsLv = (ListView) view.findViewById(R.id.goods_lv);

    }

    public void initData(){
        // Requires the fragment to be created with an arguments Bundle holding categoryId;
        // getArguments() returns null when none was set.
        category = getArguments().getString("categoryId");

        getGoodsData(category);
    }

    public void setListener(){


    }


    public void getGoodsData(String category){
        RequestParams params = new RequestParams(HttpUrl.GETCATEGORYGOODS);
        params.addBodyParameter("categoryId", category);
        Log.d("Tag", "接到产品编号"+category);

        // The request completes after onCreateView has returned, so the list stays empty until one
        // of these callbacks runs.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson=new Gson();
                CityGoodInforEntity citys = gson.fromJson(result, CityGoodInforEntity.class);
                List<CityGoodInforEntity.MessageEntity> datas = citys.getMessage();

                Log.d("Tag", datas.size() + "data size");
                // For example, a reply with 3 goods logs three names and makes counts [0, 0, 0].
                for(int i = 0; i < datas.size(); i++){
                    Log.d("Tag", datas.get(i).getGoodsName());
                    counts.add(0);
                }


                GoodInforAdapter goodInforAdapter = new GoodInforAdapter(getActivity(), datas, counts);
                goodsLv.setAdapter(goodInforAdapter);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast and leaves the list without an adapter.
                Toast.makeText(view.getContext(), "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
