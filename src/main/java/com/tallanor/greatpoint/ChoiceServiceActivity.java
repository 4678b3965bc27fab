/*
 * Lets the user pick service goods for an order in one city. It reads orderId and cityId from the
 * launching Intent and posts cityId to fetch goods categories. Each category is shown in the left
 * list and gets one GoodsFragment, and all of these are stacked in one container with only the
 * selected one visible. The fragments report quantity changes through countCallBack, which keeps a
 * running item count, a running price and a goods-to-quantity map. Commit turns that map into a
 * "goodsId|count,..." string and posts it with the saved token and the order id. fragmentManager,
 * fragments and lastFrag are set only after a flag-1 category response, so list clicks depend on
 * that response having arrived.
 */
package com.tallanor.greatpoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.adapter.GoodCategoryAdapter;
import com.tallanor.greatpoint.fragment.GoodsFragment;
import com.tallanor.greatpoint.inteface.CountCallBack;
import com.tallanor.greatpoint.model.CityGoodInforEntity;
import com.tallanor.greatpoint.model.CityGoodsTypeEntity;
import com.tallanor.greatpoint.model.ReturnModel;
import com.tallanor.greatpoint.utils.SharedUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：选择服务器具的界面
 */
public class ChoiceServiceActivity extends FragmentActivity implements AdapterView.OnItemClickListener, CountCallBack, View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Categories from the last successful response; index i here matches index i in fragments and
     * in the list adapter.
     */
    List<CityGoodsTypeEntity.MessageEntity> datas;
    /**
     * Set only in the flag-1 branch of the category response, so it stays null until categories
     * have loaded.
     */
    FragmentManager fragmentManager;
    //左边服务器具类型的listView
    private ListView typeLv;
    //选中的服务信息实体
    private CityGoodInforEntity.MessageEntity messageEntity;
    //选中的商品的个数
    private int count;
    //选中商品的json数据
    private String goodJson = "";
    //选中商品的总个数
    private int totalCount = 0;
    //商品价格
    private float totalPrice;
    //存储选中商品的集合
    private HashMap<CityGoodInforEntity.MessageEntity,Integer> hashMap = new HashMap<CityGoodInforEntity.MessageEntity, Integer>();
    //总价格的TextView
    private TextView totalPriceTv;
    //提交的Button
    private Button commitBtn;
    //订单号
    private String orderId;
    //城市id
    private String cityId;
    //左边显示分类的adapter
    private GoodCategoryAdapter adapter;
    //模态框
    private Dialog dialog;
    //fragment集合
    private List<Fragment> fragments;
    //上一个Fragment
    private Fragment lastFrag;
    //返回键
    private ImageButton back_imageButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choice_service);
        // Views are found first, then the request starts, then listeners are attached, so
        // setListen always sees non-null views.
        initView();
        initData();
        setListen();
    }

    //实例化组件
    private void initView() {
        typeLv= (ListView) findViewById(R.id.product_type);
        totalPriceTv= (TextView) findViewById(R.id.totalprice_tv);
        commitBtn= (Button) findViewById(R.id.commit);
        orderId = getIntent().getStringExtra("orderId");
        back_imageButton= (ImageButton) findViewById(R.id.ForgetPwd_ImageView_left);
    }

    //初始化数据
    private void initData() {
        Intent mIntent=getIntent();
        orderId=mIntent.getStringExtra("orderId");
        cityId=mIntent.getStringExtra("cityId");
        // The result arrives asynchronously, so the fragments do not exist yet when onCreate
        // returns.
        getProductData(cityId);
    }

    private void setListen() {
        typeLv.setOnItemClickListener(this);
        commitBtn.setOnClickListener(this);
        back_imageButton.setOnClickListener(this);
    }
    /**
     * Posts cityId to the category URL and, on flag 1, builds the category list and one hidden
     * fragment per category.
     */
    private void getProductData(final String cityId) {
        RequestParams requestParams = new RequestParams(HttpUrl.GETCATEGORY);
        requestParams.addBodyParameter("cityId", cityId);
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // Indeterminate, cancelable progress dialog; onFinished dismisses it.
                dialog= ProgressDialog.show(ChoiceServiceActivity.this, "请稍等", "正在加载...", true, true);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    try {
                        JSONObject obj = new JSONObject(result);
                        // getInt throws JSONException when "flag" is missing, and the catch below
                        // only logs it; flags other than -1 and 1 change nothing on screen.
                        int flag = obj.getInt("flag");
                        switch (flag){
                            case -1:
                                new AlertDialog.Builder(ChoiceServiceActivity.this).setTitle("提示").setMessage("暂无此城市产品!").setPositiveButton("确定", null).show();
                                break;
                            case 1:
                                Gson gson = new Gson();
                                CityGoodsTypeEntity entity = gson.fromJson(result, CityGoodsTypeEntity.class);
                                datas= entity.getMessage();
                                adapter = new GoodCategoryAdapter(ChoiceServiceActivity.this, datas);
                                typeLv.setAdapter(adapter);
                                // Each fragment gets its category id as a String argument
                                // "categoryId", in the same order as datas.
                                fragments = new ArrayList<Fragment>();
                                fragmentManager = getSupportFragmentManager();
                                for (int i = 0; i < datas.size(); i++) {
                                    Fragment fragment = new GoodsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("categoryId", datas.get(i).getCategoryId() + "");
                                    Log.d("Tag", "产品编号" + datas.get(i).getCategoryId());
                                    fragment.setArguments(bundle);
                                    fragments.add(fragment);
                                }
                                // The first fragment is added and shown in its own transaction;
                                // with an empty category list, fragments.get(0) throws
                                // IndexOutOfBoundsException here.
                                fragmentManager.beginTransaction().add(R.id.layout_fragment, fragments.get(0)).show(fragments.get(0)).commit();
                                // Every later fragment is added under the same tag "position" and
                                // then hidden in a separate commit. With three categories,
                                // fragments 1 and 2 are added then hidden, leaving fragment 0
                                // visible.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (i != 0) {
                                        fragmentManager.beginTransaction().add(R.id.layout_fragment, fragments.get(i), "position").commit();
                                        fragmentManager.beginTransaction().hide(fragments.get(i)).commit();
                                    }
                                }
                                // lastFrag tracks the visible fragment so onItemClick knows which
                                // one to hide.
                                lastFrag = fragments.get(0);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ChoiceServiceActivity.this, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the dialog opened in
                // onStarted is closed in every case.
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the currently visible fragment and shows the one at the clicked position; position
        // indexes fragments because both follow the order of datas.
        fragmentManager.beginTransaction().hide(lastFrag).commit();
        fragmentManager.beginTransaction().show(fragments.get(position)).commit();
        lastFrag = fragments.get(position);
        // Moves the list highlight to the clicked category.
        adapter.changeSelected(position);
    }

    /**
     * Fragment回调
     * @param messageEntity
     * @param count
     */
    @Override
    public void countCallBack(CityGoodInforEntity.MessageEntity messageEntity,int count,int totalCount) {
        this.messageEntity=messageEntity;
        this.count=count;
        // The running total adds the count passed in; commit later checks it against zero.
        this.totalCount+=count;
        //计算总价格
        totalPrice+=messageEntity.getGoodsPrice()*count;
        // Two fixed decimals with at least one integer digit, so 25 shows as "25.00" and 0.5 as
        // "0.50".
        DecimalFormat fnum  = new DecimalFormat("##0.00");
        String df =fnum.format(totalPrice);

        // Stores the fragment's totalCount argument, not the running field, keyed by the goods
        // entity; a later callback with an equal key replaces the earlier value.
        hashMap.put(messageEntity,totalCount);
        totalPriceTv.setText(""+df);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ForgetPwd_ImageView_left:
                finish();
                break;
            case R.id.commit:
                // totalCount rises only through countCallBack, and each such call also puts a map
                // entry, so a positive total means addServer sees a non-empty map.
                if(totalCount>0){
                    addServer();
                    // Cleared after building so the next commit does not append to the previous
                    // string.
                    goodJson = "";
                }else{
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择服务!").setPositiveButton("确定", null).show();
                }
                break;
        }
    }
    /**
     * Builds the goods string from the map and posts it with the stored "Token" and orderId.
     */
    public void addServer() {
        RequestParams requestParams=new RequestParams(HttpUrl.ADDSERVICEGOODS);
        Set<CityGoodInforEntity.MessageEntity> set=hashMap.keySet();
        Iterator<CityGoodInforEntity.MessageEntity> iterator=set.iterator();

        while (iterator.hasNext()){
            CityGoodInforEntity.MessageEntity mMessageEntity=iterator.next();
            int count=hashMap.get(mMessageEntity);
            // Entries for goods 7 with quantity 2 and goods 9 with quantity 1 build "7|2,9|1,";
            // the order follows HashMap iteration.
            goodJson+=mMessageEntity.getGoodsId()+"|"+count+",";
        }
        // Drops the trailing comma, giving "7|2,9|1"; on an empty map this substring(0, -1) would
        // throw StringIndexOutOfBoundsException.
        goodJson=goodJson.substring(0,goodJson.length()-1);
        requestParams.addBodyParameter("Token", SharedUtil.getString(this, "Token"));
        requestParams.addBodyParameter("orderId",orderId);
        requestParams.addBodyParameter("goodsJson", goodJson);
        Log.d("Tag",HttpUrl.ADDSERVICEGOODS);
        Log.d("Tag",orderId);
        Log.d("Tag",goodJson);
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ReturnModel returnModel = gson.fromJson(result, ReturnModel.class);
                // Flag 1 opens ServiceContentActivity with the order id and the string "false" for
                // isTrue and isCancel; this screen stays in the back stack.
                if (returnModel.getFlag() == 1) {
                    Intent intent = new Intent(ChoiceServiceActivity.this, ServiceContentActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("isTrue", "false");
                    intent.putExtra("isCancel", "false");
                    startActivity(intent);
                }else{
                    new AlertDialog.Builder(ChoiceServiceActivity.this).setTitle("提示").setMessage("技师添加服务失败！").setPositiveButton("确定", null).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ChoiceServiceActivity.this, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Mirrors onItemClick's highlight change for selection events.
        adapter.changeSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
