/*
 * Drives the main order-taking screen: it loads the day's totals, lets the user switch order
 * taking on and off, fetches the orders to show, and reacts to push messages. Network replies from
 * xUtils and the static callbacks that other components invoke (sendorder, replaceCallBack,
 * removeCallBack, myCallBack) change the shared fields `datas`, `position`, `money` and `count`.
 * They then post numbered messages to `handler`, which alone updates the order list and the
 * panels. `position` holds the current mode ("0" all, "1" real-time, "2" reservation) and is sent
 * as the order type on every fetch. `isStartPush` gates whether incoming pushes lead to a fetch at
 * all.
 */
package com.tallanor.greatpoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.adapter.OrderDataAdapter;
import com.tallanor.greatpoint.adapter.PayAdapter;
import com.tallanor.greatpoint.inteface.MyCallBack;
import com.tallanor.greatpoint.inteface.RemoveCallBack;
import com.tallanor.greatpoint.inteface.ReplaceCallBack;
import com.tallanor.greatpoint.inteface.SendOrder;
import com.tallanor.greatpoint.model.IsPayModel;
import com.tallanor.greatpoint.model.MainPagerDataEntity;
import com.tallanor.greatpoint.model.OrderDataEntity;
import com.tallanor.greatpoint.model.PayModel;
import com.tallanor.greatpoint.model.PushModel;
import com.tallanor.greatpoint.model.RemoveModel;
import com.tallanor.greatpoint.model.ReplacePushModel;
import com.tallanor.greatpoint.model.SubmitModel;
import com.tallanor.greatpoint.more.More;
import com.tallanor.greatpoint.my.Individual;
import com.tallanor.greatpoint.my.OrderResearchActivity;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.WindowsUtils;
import com.tallanor.greatpoint.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when opening HomeModeActivity;
     * onActivityResult does not compare against it.
     */
    public static int REQUEST_CODE = 1;
    /**
     * Static flag set true only after the server confirms order taking is on (startPush) and false
     * after it confirms it is off (endPush); sendorder ignores every push while it is false.
     */
    public static boolean isStartPush = false;
    /**
     * Static callbacks stay null until onCreate assigns them, so code that calls them must run
     * after this activity is created.
     */
    public static MyCallBack myCallBack;
    Context mContext;//全局变量
    Intent mIntent;
    TextView mTextViewMe;//个人中心
    TextView mTextViewMore;//更多
    TextView mTextViewStart;//开始接单
    private TextView jiedanmoshi;
    private RelativeLayout rlJiedaning;
    private LinearLayout llEndOrder;//停止接单
    private LinearLayout llModeOrder;//模式接单
    private LinearLayout xinxi;//信息
    private TextView orderMoneyTv;
    private TextView orderSumTv;
    private TextView orderDateTv;
    private TextView order_close_btn;
    private String MAINDATAURL = HttpUrl.MAINPAGER;
    private String orderWeek;
    private TextView orderWeekTv;
    private TextView orderTypeTv;
    private TextView orderType_tv;
    private TextView home_orderType_tv;
    private String orderDay;
    private String orderSum;
    private String orderMoney;
    private String orderType;
    private ProgressDialog pd;
    /**
     * Current order mode as a string: "0" all, "1" real-time, "2" reservation; overwritten by the
     * server value in message 7 and by HomeModeActivity's result.
     */
    private String position = "0";
    /**
     * Copied from the main-page response; when true, isOrderFinish shows the dialog built in
     * popIsOrderDialog.
     */
    private boolean orderIfFinish = false;
    private String orderId;
    private Button replacePayBtn;
    private TextView totalPriceTv;
    private TextView service_close_btn;
    private ListView repairLv;
    private String totalPrice;
    private ProgressDialog startPushPd;
    private ProgressDialog endPushPd;
    private RelativeLayout rlRepair;
    private MyDialog replaceDialog;
    private RelativeLayout orderDataRl;//订单信息详情
    /**
     * Running totals of today's income and order count, seeded from the main-page response and
     * increased by one payment push at a time.
     */
    public double money = 0;
    public int count = 0;
    //用于存储接单信息的集合
    private List<OrderDataEntity.MessageEntity> datas = new ArrayList<>();
    private PullToRefreshListView orderLv;
    private OrderDataAdapter adapter;
    public static SendOrder sendorder;
    public static ReplaceCallBack replaceCallBack;
    public static RemoveCallBack removeCallBack;
    /**
     * Static reference to the last created instance, set in onCreate.
     */
    public static HomeActivity instance;
    public IntentFilter filter = new IntentFilter();
    private RelativeLayout rlDingdanxinxi;//订单信息
    private Dialog dialog;//弹出对话框
    Button outBtn;
    Button inBtn;
    private String pushMsgJson;
    /**
     * True between onResume and onStop; sendorder and replaceCallBack branch on it to decide how
     * notifications are cleared.
     */
    private boolean isForeground = false;
    /**
     * Set to false in onCreate; nothing else in this class reads it.
     */
    public boolean isFirst = true;
    //要移除的订单在列表中的位置
    private int num;

    /**
     * Built without an explicit Looper while the activity object is constructed, so messages run
     * on the main thread; background threads and network callbacks post here so every view change
     * happens in one place.
     */
    private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Message codes: 0 refresh the list after a fetch, 1 show the repair total, 3 show the
          // finish dialog, 5 remove the row at `num`, 7 show main-page data, 10 close the order
          // panel, 11 close the repair panel, 12 refresh after myCallBack.
          switch (msg.what){
              // When a fetch fails before any adapter exists, `adapter` is null and this message
              // changes nothing.
              case 0:
                  Log.d("Tag","刷新界面");
                  if(adapter!=null){
                      adapter.notifyDataSetChanged();
                      orderLv.setAdapter(adapter);
                      switch (position){
                          case "0"://全体
                              break;
                          case "1"://实时
                              break;
                          case "2"://预约
                              break;
                      }
                      // While any order is listed, the mode, stop, profile and more buttons stay
                      // disabled so the user cannot leave or change mode with pending orders.
                      if (datas.size() != 0) {
                          orderDataRl.setVisibility(View.VISIBLE);
                          xinxi.setVisibility(View.GONE);
                          llModeOrder.setEnabled(false);
                          llEndOrder.setEnabled(false);
                          mTextViewMe.setEnabled(false);
                          mTextViewMore.setEnabled(false);
                      }else if(datas.size()==0){
                          llModeOrder.setEnabled(true);
                          llEndOrder.setEnabled(true);
                          mTextViewMe.setEnabled(true);
                          mTextViewMore.setEnabled(true);
                      }
                  }
                  break;

              case 1:
                  totalPriceTv.setText(totalPrice);
                  break;
              case 3:
                  dialog.show();
                  break;

              // Expects `num` to have been set by removeCallBack just before posting; the row is
              // removed, then the same enable/disable rule as message 0 is applied.
              case 5://移除订单

                  datas.remove(num);
                  adapter.notifyDataSetChanged();
                  if (datas.size() == 0) {
                      orderDataRl.setVisibility(View.GONE);
                      xinxi.setVisibility(View.VISIBLE);
                      llModeOrder.setEnabled(true);
                      llEndOrder.setEnabled(true);
                      mTextViewMe.setEnabled(true);
                      mTextViewMore.setEnabled(true);
                  } else if (datas.size() != 0) {
                      llModeOrder.setEnabled(false);
                      llEndOrder.setEnabled(false);
                      mTextViewMe.setEnabled(false);
                      mTextViewMore.setEnabled(false);
                  }
                  orderLv.setAdapter(adapter);
                  break;

              // Writes the values that getMainActivityData stored in fields, so it must only be
              // posted after those fields are filled.
              case 7:
                  orderDateTv.setText(orderDay);
                  orderMoneyTv.setText(""+money);
                  orderSumTv.setText(""+count);
                  // Maps the server's order type to labels, e.g. "1" shows the real-time texts;
                  // any other value leaves the labels unchanged.
                  if (orderType.equals("0")) {
                      orderTypeTv.setText("全部");
                      home_orderType_tv.setText("全部接单");
                      jiedanmoshi.setText("全部接单");
                  } else if (orderType.equals("1")) {
                      orderTypeTv.setText("实时");
                      home_orderType_tv.setText("实时接单");
                      jiedanmoshi.setText("实时接单");
                  } else if (orderType.equals("2")) {
                      orderTypeTv.setText("预约");
                      jiedanmoshi.setText("预约接单");
                      home_orderType_tv.setText("预约接单");
                  }
                  // Adopting the server's type as `position` makes later fetches and push matching
                  // use the mode saved on the server.
                  position = orderType;
                  Log.d("Tag", "获取主界面的状态" + position);
                  orderWeekTv.setText(orderWeek);
                  break;
              // Closes the order panel and re-enables navigation without clearing `datas`.
              case 10://关闭接单信息
                  orderDataRl.setVisibility(View.GONE);
                  xinxi.setVisibility(View.VISIBLE);
                  llModeOrder.setEnabled(true);
                  llEndOrder.setEnabled(true);
                  mTextViewMe.setEnabled(true);
                  mTextViewMore.setEnabled(true);
                  break;
              case 11://关闭维修详情
                  xinxi.setVisibility(View.VISIBLE);
                  orderDataRl.setVisibility(View.GONE);
                  rlRepair.setVisibility(View.GONE);
                  llModeOrder.setEnabled(true);
                  llEndOrder.setEnabled(true);
                  mTextViewMe.setEnabled(true);
                  mTextViewMore.setEnabled(true);
                  break;
              // Posted by myCallBack; it does not change `datas` itself, so it only re-reads the
              // list that something else has already modified.
              case 12:
                  adapter.notifyDataSetChanged();
                  Log.d("Tag",""+datas.size());
                  if (datas.size() == 0) {
                      orderDataRl.setVisibility(View.GONE);
                      xinxi.setVisibility(View.VISIBLE);
                      llModeOrder.setEnabled(true);
                      llEndOrder.setEnabled(true);
                      mTextViewMe.setEnabled(true);
                      mTextViewMore.setEnabled(true);
                  } else if (datas.size() != 0) {
                      llModeOrder.setEnabled(false);
                      llEndOrder.setEnabled(false);
                      mTextViewMe.setEnabled(false);
                      mTextViewMore.setEnabled(false);
                  }
                  orderLv.setAdapter(adapter);
                  break;
          }
      }
    };


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is cleared in onStop rather than onPause, so a paused but still visible
        // activity counts as foreground.
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Tag", "ondestroy");
        // Clearing the stored token means the next server request made with it sends an empty
        // value until login stores a new one.
        SharedUtil.clearData(mContext, "Token");
        Log.d("Tag", "Token" + SharedUtil.getString(mContext, "Token"));

        // Stops the location update service together with this screen.
        Intent intent = new Intent(mContext, UpdateLatLongService.class);
        stopService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        // The order matters here: init runs before the callbacks are assigned, so views and
        // `handler` exist before any push can arrive through them.
        isFirst = false;
        // Registers the activity with the application's activity list.
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        instance = this;
        // init loads views before the main-page request is sent, because that request's reply
        // writes to the views.
        init();
        // Adds the literal action "123" to `filter`.
        filter.addAction("123");
        myCallBack = new MyCallBack() {
            @Override
            public void callBack(int position) {
                handler.sendEmptyMessage(12);
            }
        };
        //处理推送的订单消息
        sendorder = new SendOrder() {
            @Override
            public void sendOrder(String pushJson, int notificationId) {
                // A push only leads to a fetch when order taking is on and its type matches the
                // mode, e.g. a "实时订单" push fetches with "1" when `position` is "1" and with "0"
                // when `position` is "0"; every other case clears the notification. In the
                // background branch a matched push leaves its notification in place, while the
                // foreground branch clears it after fetching.
                if (!isForeground) {
                    pushMsgJson = pushJson;
                    Gson gson = new Gson();
                    PushModel pushModel = gson.fromJson(pushMsgJson, PushModel.class);
                    if (isStartPush) {
                        Log.d("Tag", "在后台，开始接单了："+isStartPush);
                        if (pushModel.getPushType() != null) {
                            if (pushModel.getPushType().equals("预约订单") && position.equals("2")) {
                                startOrder("2");
                                Log.d("Tag", "接单了");
                            } else if (pushModel.getPushType().equals("实时订单") && position.equals("1")) {
                                startOrder("1");
                                Log.d("Tag", "接单了");
                            } else if ((pushModel.getPushType().equals("预约订单") || pushModel.getPushType().equals("实时订单")) && position.equals("0")) {
                                startOrder("0");
                                Log.d("Tag", "接单了");
                            } else {
                                JPushInterface.clearNotificationById(mContext, notificationId);
                            }
                        } else {
                            JPushInterface.clearNotificationById(mContext, notificationId);
                        }
                    } else {
                        JPushInterface.clearNotificationById(mContext, notificationId);
                    }
                } else {
                    pushMsgJson = pushJson;
                    Log.d("Tag", "pushMsg" + pushJson);
                    Gson gson = new Gson();
                    PushModel pushModel = gson.fromJson(pushMsgJson, PushModel.class);
                    Log.d("Tag", "当前接单状态:" + position);
                    Log.d("Tag", "接到推送订单:" + pushModel.getPushType());
                    if (isStartPush) {
                        Log.d("Tag", "在前台，开始接单了"+isStartPush);
                        if (pushModel.getPushType() != null) {
                            if (pushModel.getPushType().equals("预约订单") && position.equals("2")) {
                                startOrder("2");
                                Log.d("Tag", "预约订单接单了");
                                JPushInterface.clearNotificationById(mContext, notificationId);
                            } else if (pushModel.getPushType().equals("实时订单") && position.equals("1")) {
                                startOrder("1");
                                Log.d("Tag", "实时订单接单了");
                                JPushInterface.clearNotificationById(mContext, notificationId);
                            } else if (((pushModel.getPushType().equals("预约订单")) || (pushModel.getPushType().equals("实时订单"))) && position.equals("0")) {
                                startOrder("0");
                                Log.d("Tag", "全部订单接单了");
                                JPushInterface.clearNotificationById(mContext, notificationId);
                            } else {
                                JPushInterface.clearNotificationById(mContext, notificationId);
                            }
                        } else {
                            JPushInterface.clearNotificationById(mContext, notificationId);
                        }
                    } else {
                        JPushInterface.clearNotificationById(mContext, notificationId);
                    }
                }
            }
        };
        // On a "完成支付" push the price is added to `money` and `count` goes up by one, e.g. 120.5
        // plus 30 gives 150.5, and a dialog reports the amount; the totals reach the screen only
        // when that dialog's button is tapped. Only the foreground branch clears the notification.
        replaceCallBack = new ReplaceCallBack() {
            @Override
            public void replaceCallBack(String pushJson, int notificationId) {
                if (!isForeground) {//在后台
                    Log.d("Tag", "微信push" + pushJson);
                    Gson gson = new Gson();
                    ReplacePushModel replacePushModel = gson.fromJson(pushJson, ReplacePushModel.class);
                    if (replacePushModel != null) {
                        if (replacePushModel.getPushType().equals("完成支付")) {
                            money = money + replacePushModel.getOrderPrice();
                            count++;
                            createChooseDialog(replaceDialog, "用户已支付" + replacePushModel.getOrderPrice() + "元", "知道了");
                        }
                    }
                } else {//在前台
                    Log.d("Tag", "微信push" + pushJson);
                    Gson gson = new Gson();
                    ReplacePushModel replacePushModel = gson.fromJson(pushJson, ReplacePushModel.class);
                    if (replacePushModel != null) {
                        if (replacePushModel.getPushType().equals("完成支付")) {
                            Log.d("Tag", "完成支付价格：" + replacePushModel.getOrderPrice());
                            money = money + replacePushModel.getOrderPrice();
                            count++;
                            createChooseDialog(replaceDialog, "用户已支付" + replacePushModel.getOrderPrice() + "元", "知道了");
                        }
                        JPushInterface.clearNotificationById(mContext, notificationId);
                    }
                }
            }
        };
        // Finds orders whose id equals the pushed id and asks the handler to remove them; when
        // nothing matches, no message is sent.
        removeCallBack = new RemoveCallBack() {
            @Override
            public void removeCallBack(String removeJson) {
                Gson gson = new Gson();
                RemoveModel removeModel = gson.fromJson(removeJson, RemoveModel.class);
                if (removeModel != null) {
                    Log.d("Tag", removeModel.getOrderId());
                    for (int i = 0; i < datas.size(); i++) {
                        Log.d("Tag", removeModel.getOrderId());
                        // Each match overwrites `num` and posts its own message 5, and the handler
                        // removes the row at whatever index `num` holds when that message runs.
                        if (datas.get(i).getOrderId().equals(removeModel.getOrderId())) {
                            num = i;
                            handler.sendEmptyMessage(5);
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds a new non-cancelable dialog two-thirds of the screen wide and 600 pixels high; its
     * button closes it and writes the current `money` and `count` into the summary fields.
     */
    public MyDialog createChooseDialog(MyDialog dialog, String title, String choose) {
        View view = View.inflate(this, R.layout.choose_dialog_layout, null);
        final MyDialog dialog1 = new MyDialog(this, WindowsUtils.getScreenWidth(this) * 2 / 3, 600, view, R.style.dialog);
        TextView textView = (TextView) view.findViewById(R.id.waring_title_tv);
        textView.setText(title);
        TextView textView1 = (TextView) view.findViewById(R.id.queren);
        textView1.setText(choose);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                orderMoneyTv.setText(""+money);
                orderSumTv.setText(""+count);
            }
        });
        dialog1.setCancelable(false);
        dialog1.show();
        return dialog1;
    }

    //初始化
    private void init() {
        // initView must come first, because initData's reply and setListen both use the views it
        // looks up.
        initView();
        initData();
        setListen();
    }

    //控件初始化
    private void initView() {
        mTextViewMe = (TextView) findViewById(R.id.Home_TextView_Me);
        mTextViewMore = (TextView) findViewById(R.id.Home_TextView_More);
        mTextViewStart = (TextView) findViewById(R.id.Home_TextView_Start);
        jiedanmoshi = (TextView) findViewById(R.id.jiedanmoshi);

        rlJiedaning = (RelativeLayout) findViewById(R.id.rl_jiedaning);
        llEndOrder = (LinearLayout) findViewById(R.id.Home_Qiandan_OverJiedan);
        llModeOrder = (LinearLayout) findViewById(R.id.Home_Qiandan_AllOrder);
        xinxi = (LinearLayout) findViewById(R.id.ll_order_infor);

        orderTypeTv = (TextView) findViewById(R.id.home_jiedantype_tv);
        orderSumTv = (TextView) findViewById(R.id.home_orderCount_tv);
        orderMoneyTv = (TextView) findViewById(R.id.home_orderMoney_tv);
        orderWeekTv = (TextView) findViewById(R.id.nowWeek);
        orderDateTv = (TextView) findViewById(R.id.home_date_tv);
        orderDataRl = (RelativeLayout) findViewById(R.id.orderDataRl);

        home_orderType_tv = (TextView) findViewById(R.id.home_order_type_tv);

        order_close_btn = (TextView) findViewById(R.id.order_close_btn);

        orderLv = (PullToRefreshListView) findViewById(R.id.order_lv);
        // setListen later switches this list to DISABLED, so the pull mode set here does not stay
        // in effect.
        orderLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        rlRepair = (RelativeLayout) findViewById(R.id.relativeLayout_repair);

        replacePayBtn = (Button) findViewById(R.id.replacepay_btn);
        repairLv = (ListView) findViewById(R.id.repair_server_lv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);

        service_close_btn = (TextView) findViewById(R.id.service_close_btn);
        // Builds the finish dialog and its buttons early, so isOrderFinish can attach click
        // handlers when the main-page reply arrives.
        popIsOrderDialog();
    }

    public void setListen() {
        mTextViewStart.setOnClickListener(this);
        llEndOrder.setOnClickListener(this);
        llModeOrder.setOnClickListener(this);
        mTextViewMore.setOnClickListener(this);
        mTextViewMe.setOnClickListener(this);
        replacePayBtn.setOnClickListener(this);
        // With the mode DISABLED, pulling the list does not start a refresh, so the listener below
        // has no effect unless the mode is changed.
        orderLv.setMode(PullToRefreshBase.Mode.DISABLED);
        orderLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                orderLv.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        order_close_btn.setOnClickListener(this);
        service_close_btn.setOnClickListener(this);
    }

    /**
     * Only step of data loading is the main-page request; orders are fetched later when order
     * taking starts or the mode changes.
     */
    public void initData() {
        getMainActivityData();
    }

    /**
     * Same endpoint as endPush, told apart only by `ifType`: "1" turns order taking on and "0"
     * turns it off.
     */
    public void startPush(String ifType) {
        RequestParams requestParams = new RequestParams(HttpUrl.ISSTARTPUSH);
        requestParams.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        requestParams.addBodyParameter("ifType", ifType);
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The progress dialog is created in onStarted and dismissed in onSuccess or
                // onError, so both of those paths must keep their dismiss call.
                startPushPd = ProgressDialog.show(mContext, "请稍等", "正在开启接单...", true, true);
                startPushPd.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                startPushPd.dismiss();
                Gson gson = new Gson();
                SubmitModel submitModel = gson.fromJson(result, SubmitModel.class);
                if (submitModel != null) {
                    // Only a reply whose flag equals "1" changes state; any other flag leaves the
                    // screen and `isStartPush` as they were, with no message.
                    if (submitModel.getFlag().equals("1")) {
                        // Fetches orders for the current mode at once, so orders waiting on the
                        // server appear without waiting for a push.
                        startOrder(position);
                        if (datas.size() != 0) {
                            mTextViewStart.setVisibility(View.GONE);
                            rlJiedaning.setVisibility(View.VISIBLE);
                            orderDataRl.setVisibility(View.VISIBLE);
                            xinxi.setVisibility(View.GONE);
                            rlRepair.setVisibility(View.GONE);
                        } else {
                            mTextViewStart.setVisibility(View.GONE);
                            rlJiedaning.setVisibility(View.VISIBLE);
                            orderDataRl.setVisibility(View.GONE);
                            xinxi.setVisibility(View.VISIBLE);
                            rlRepair.setVisibility(View.GONE);
                        }
                        // Set last, after the fetch is requested and the layout switched, so
                        // pushes are handled only once this path completes.
                        isStartPush = true;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                startPushPd.dismiss();
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void endPush(String ifType) {
        // Uses the same switch endpoint as startPush; callers pass "0" for off.
        RequestParams requestParams = new RequestParams(HttpUrl.ISSTARTPUSH);
        requestParams.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        requestParams.addBodyParameter("ifType", ifType);
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                endPushPd = ProgressDialog.show(mContext, "请稍等", "正在关闭接单...", true, true);
                endPushPd.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                endPushPd.dismiss();
                Gson gson = new Gson();
                SubmitModel submitModel = gson.fromJson(result, SubmitModel.class);
                if (submitModel != null) {
                    if (submitModel.getFlag().equals("1")) {
                        // After this, sendorder clears every order push instead of fetching;
                        // `datas` is not cleared.
                        isStartPush = false;
                        mTextViewStart.setVisibility(View.VISIBLE);
                        rlJiedaning.setVisibility(View.GONE);
                        orderDataRl.setVisibility(View.GONE);
                        xinxi.setVisibility(View.VISIBLE);
                        rlRepair.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                endPushPd.dismiss();
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {
        // The view id picks the action; profile and more only open their screens, while start,
        // stop and mode go through the server or HomeModeActivity.
        switch (v.getId()) {
            case R.id.Home_TextView_Me://我的信息
                mIntent = new Intent(mContext, Individual.class);
                startActivity(mIntent);
                break;
            case R.id.Home_TextView_More://更多
                mIntent = new Intent(mContext, More.class);
                startActivity(mIntent);
                break;
            case R.id.order_close_btn:
                handler.sendEmptyMessage(10);
                break;
            case R.id.service_close_btn:
                handler.sendEmptyMessage(11);
                break;
            case R.id.replacepay_btn:
                Toast.makeText(mContext, "微信支付", Toast.LENGTH_SHORT).show();
                xinxi.setVisibility(View.VISIBLE);
                orderDataRl.setVisibility(View.GONE);
                rlRepair.setVisibility(View.GONE);
                break;
            // Does not check `isStartPush` first, so tapping it again sends another switch-on
            // request.
            case R.id.Home_TextView_Start://开始接单
                Log.d("Tag", "" + isStartPush);
                startPush("1");//1:开启接单
                break;
            case R.id.Home_Qiandan_OverJiedan://关闭接单
                endPush("0");//0:关闭接单
                Log.d("Tag", "" + isStartPush);
                break;
            // Passes the current mode so HomeModeActivity can show it; the chosen mode comes back
            // in onActivityResult.
            case R.id.Home_Qiandan_AllOrder://模式接单

                Intent intent = new Intent(HomeActivity.this, HomeModeActivity.class);
                intent.putExtra("currentPos", position);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    //开启接单并获取相应的接单信息
    public void startOrder(String position) {
        // The list is emptied before the request is sent, so while the reply is pending the screen
        // works on an empty list.
        datas.clear();
        // `position` here is the parameter, not the field; push handling passes its own values
        // such as "2".
        RequestParams params = new RequestParams(HttpUrl.GETORDERING);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("orderType", position);
        Log.d("Tag", "进入接单");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("666", "::" + result);
                if (result != null) {
                    int flag = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws JSONException when "flag" is missing or not a number; that
                        // case is caught below and the screen is left unchanged.
                        flag = jsonObject.getInt("flag");
                        switch (flag) {
                            case 1:
                                Gson gson = new Gson();
                                OrderDataEntity orderDataEntity = gson.fromJson(result, OrderDataEntity.class);
                                // The parsed list replaces `datas` and a new adapter is built on
                                // it, so the adapter and the field refer to the same list that
                                // later removals change.
                                datas = orderDataEntity.getMessage();
                                adapter = new OrderDataAdapter(datas, mContext);
                                handler.sendEmptyMessage(0);
                                break;
                            // Flag -1 only shows a notice; flag -2 forces a logout; other flag
                            // values are ignored.
                            case -1://系统异常
                                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("系统异常,请重新登录！").setPositiveButton("确定", null).show();
                                break;
                            case -2://令牌有误,登录异常
                                new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears all stored preferences before opening the login
                                        // screen and closing this one.
                                        SharedUtil.clearData(mContext);
                                        startActivity(new Intent(mContext, LoginActivity.class));
                                        finish();
                                    }
                                }).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("Tag", "接单失败");
                // Posts a refresh on failure as well, so an adapter from an earlier fetch is shown
                // again.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 主界面数据的请求
     */
    public void getMainActivityData() {
        // Loads today's date, weekday, order count, income, order mode and whether a finished
        // order is pending.
        RequestParams params = new RequestParams(MAINDATAURL);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The dialog is created here and dismissed on flag 1, flag 2 or error; with any
                // other flag it stays open.
                pd = ProgressDialog.show(mContext, "请稍等", "正在加载...", true, true);
                pd.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MainPagerDataEntity mpDataEntity = gson.fromJson(result, MainPagerDataEntity.class);
                // Flag 1 means success and flag 2 means the token is invalid, unlike startOrder,
                // where the invalid-token code is -2.
                if (mpDataEntity.getFlag() == 1) {
                    orderDay = mpDataEntity.getMessage().getNowDate();
                    orderWeek = mpDataEntity.getMessage().getNowWeek();
                    orderSum = "" + mpDataEntity.getMessage().getNowOrderSum();
                    orderMoney = "" + mpDataEntity.getMessage().getNowOrderMoney();
                    orderIfFinish = mpDataEntity.getMessage().isOrderIfFinish();
                    orderType = mpDataEntity.getMessage().getOrderType();

                    // The totals come back as numbers, are turned into strings, then parsed again
                    // into the counters, e.g. 3 becomes "3" and then 3, and 88.5 becomes "88.5"
                    // and then 88.5.
                    count = Integer.parseInt(orderSum);
                    money=Double.parseDouble(orderMoney);
                    // Posted only after every field that message 7 reads has been assigned above.
                    handler.sendEmptyMessage(7);
                    pd.dismiss();
                    // Runs after the loading dialog is dismissed, so the finish dialog is not
                    // stacked on top of it.
                    isOrderFinish();


                } else if (mpDataEntity.getFlag() == 2) {//令牌有误,登录异常
                    // Same forced-logout path as flag -2 in startOrder: clear the stored data,
                    // open login, finish this screen.
                    pd.dismiss();
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedUtil.clearData(mContext);
                            startActivity(new Intent(mContext, LoginActivity.class));
                            finish();
                        }
                    }).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                pd.dismiss();
                Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void isOrderFinish() {
        // When false, nothing is shown and the dialog buttons keep no click handlers.
        if (orderIfFinish) {
            // The background thread waits 500 ms and then posts message 3, so the dialog is shown
            // on the main thread a moment after loading ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        handler.sendEmptyMessage(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Works only because popIsOrderDialog ran during initView; the "in" button opens the
            // order search screen and the "out" button only closes the dialog.
            inBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderResearchActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            outBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 处理返回之后的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //判断返回的数据是否为空,并将数据获取一份;data
        if (data != null) {
            // Both extras come from HomeModeActivity's result; `mode` becomes the current mode
            // even when `isOrderFlag` is not "1".
            String mode = data.getStringExtra("mode");
            Log.d("11", "返回模式：" + mode);
            String isOrderFlag = data.getStringExtra("isOrderFlag");
            Log.d("11", isOrderFlag);

            position = mode;
            // Only a flag of "1" updates the labels, fetches orders and switches to the accepting
            // layout; any other value only changes `position`.
            if (isOrderFlag.equals("1")) {
                datas.clear();
                if (position.equals("0")) {
                    home_orderType_tv.setText("全部接单");
                    orderTypeTv.setText("全部");
                    jiedanmoshi.setText("全部接单");
                } else if (position.equals("1")) {
                    home_orderType_tv.setText("实时接单");
                    orderTypeTv.setText("实时");
                    jiedanmoshi.setText("实时接单");
                } else if (position.equals("2")) {
                    home_orderType_tv.setText("预约接单");
                    orderTypeTv.setText("预约");
                    jiedanmoshi.setText("预约接单");
                }
                // Fetches with the new mode right away, e.g. choosing "2" requests only
                // reservation orders.
                startOrder(position);
                if (datas.size() != 0) {
                    mTextViewStart.setVisibility(View.GONE);
                    rlJiedaning.setVisibility(View.VISIBLE);
                    orderDataRl.setVisibility(View.VISIBLE);
                    xinxi.setVisibility(View.GONE);
                    rlRepair.setVisibility(View.GONE);
                } else {
                    mTextViewStart.setVisibility(View.GONE);
                    rlJiedaning.setVisibility(View.VISIBLE);
                    orderDataRl.setVisibility(View.GONE);
                    xinxi.setVisibility(View.VISIBLE);
                    rlRepair.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called when this activity is reopened with extras; FLAG names the sending screen and TAG the
     * outcome.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String FLAG = intent.getStringExtra("FLAG");
        String Tag = intent.getStringExtra("TAG");
        // A success from either the service content screen or the order search screen opens the
        // repair panel for that order.
        if ((FLAG.equals("ServiceContentActivity") && Tag.equals("success")) || ((FLAG.equals("OrderResearchActivity") && Tag.equals("success")))) {
            orderId = intent.getStringExtra("orderId");
            Log.d("Tag", orderId);
            rlRepair.setVisibility(View.VISIBLE);
            xinxi.setVisibility(View.GONE);
            // Requests the service items for `orderId`, and the repair panel lists them with their
            // total.
            RequestParams params = new RequestParams(HttpUrl.SERVICINGINFO);
            params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
            params.addBodyParameter("orderId", orderId);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("11", result);
                    Gson gson = new Gson();
                    PayModel payModel = gson.fromJson(result, PayModel.class);
                    // This local list hides the `datas` field, so the service items never enter
                    // the order list.
                    List<PayModel.MessageEntity> datas = payModel.getMessage();
                    Log.d("Tag", "totalLvSize" + datas.size());
                    // The total is stored as text before any check, but message 1 shows it only
                    // when at least one item came back.
                    totalPrice = "" + payModel.getGoodsTotal();
                    repairLv.setAdapter(new PayAdapter(mContext, datas));
                    if (datas.size() != 0) {
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.d("Tag", "失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else if (FLAG.equals("HomeQuerenActivity") && Tag.equals("cancel")) {
            // A cancel from HomeQuerenActivity only logs; the order-taking state is not changed.
            Log.d("Tag", "取消返回。。");
            if (isStartPush) {
                Log.d("Tag", "返回时接单状态" + isStartPush);
            }

        } else {
            if (isStartPush) {
            }
        }
    }

    /**
     * Asks the server whether `orderId` has been paid; on flag 1 the server's message is shown in
     * a dialog, and other flags and errors show nothing.
     */
    public void isPay() {
        RequestParams params = new RequestParams(HttpUrl.ISPAY);
        params.addBodyParameter("Token", SharedUtil.getString(mContext, "Token"));
        params.addBodyParameter("orderId", orderId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                IsPayModel isPayModel = gson.fromJson(result, IsPayModel.class);
                if (isPayModel.getFlag() == 1) {
                    createChooseDialog(isPayModel.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Three-quarters of the screen wide, 600 pixels high and not cancelable; unlike the overload
     * above, its button only closes the dialog and leaves the totals alone.
     */
    public void createChooseDialog(String title) {
        View view = View.inflate(this, R.layout.choose_dialog_layout, null);
        final MyDialog mDialog = new MyDialog(this, WindowsUtils.getScreenWidth(this) * 3 / 4, 600, view, R.style.dialog);
        TextView textView = (TextView) view.findViewById(R.id.waring_title_tv);
        textView.setText(title);
        TextView textView1 = (TextView) view.findViewById(R.id.queren);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * 抢单弹出对话框
     */
    public void popIsOrderDialog() {

        // Builds the finish dialog once and keeps it with its two buttons in fields; isOrderFinish
        // adds the click handlers and the handler's message 3 shows it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        builder.setView(view);
        outBtn = (Button) view.findViewById(R.id.out_btn);
        inBtn = (Button) view.findViewById(R.id.in_btn);
        dialog = builder.create();

    }

    /**
     * 按返回键时将程序移到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends the whole task to the background instead of finishing, so this activity and
        // its static callbacks stay alive and onDestroy, which clears the token, is not reached.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            moveTaskToBack(false);
            return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
