/*
 * Shows income records one week at a time, starting from the week that contains today, and lets
 * the user step back to week 1 or forward up to the current week. onCreate finds the views and
 * wires the clicks, and initRootViewData then reads the token and sets year and the week bounds
 * before the first requestData call. Each requestData call derives the week's start and end dates
 * from year and currentWeek, updates the header labels and posts the range with the token through
 * StringAsyncTask. onSucceed then switches on the response flag to fill the list, empty it or
 * force a logout, and message and adapter are shared across requests.
 */
package com.tallanor.greatpoint.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallanor.greatpoint.http.HttpUrl;
import com.tallanor.greatpoint.BaseActivity;
import com.tallanor.greatpoint.LoginActivity;
import com.tallanor.greatpoint.R;
import com.tallanor.greatpoint.adapter.QueryMoneyAdapter;
import com.tallanor.greatpoint.model.QueryMoneyBean;
import com.tallanor.greatpoint.utils.CalenderUtil;
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.StringAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   第一次进入这个页面的时候 是当前日期所在那周的数据
 */
public class ZhouYingLiChaXun extends BaseActivity implements View.OnClickListener {

    Context mContext;
    private ListView listView;
    private TextView dateTv, weekTv, totalTv;

    private String token;
    private ImageView iv_return;

    private ImageView lastImageView, nextImageView;

 /**
  * Holds the rows shown by adapter; it is null until the first successful response, after which a
  * flag of -3 empties it in place.
  */
 private    List<QueryMoneyBean.MessageEntity>  message;
    private QueryMoneyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhouyinglichaxun);

        this.mContext = this;

        // The order matters: views must be found before listeners are attached, and
        // initRootViewData issues the first request, which writes into those views.
        initRootViewFind();
        initRootViewEvent();
        initRootViewData();
        MyApplication.getInstance().addActivity(this);
    }

    private TextView changeToMonthTv;
    private void initRootViewFind() {
        listView = (ListView) findViewById(R.id.lv_dongjie);
        lastImageView = (ImageView) findViewById(R.id.zhouyinglichaxun_last);
        nextImageView = (ImageView) findViewById(R.id.zhouyinglichaxun_next);
        changeToMonthTv = (TextView) findViewById(R.id.changeToMonth_tv);


        weekTv = (TextView) findViewById(R.id.zhouyinglichaxun_week_tv);
        dateTv = (TextView) findViewById(R.id.zhouyinglichaxun_date_tv);
        totalTv = (TextView) findViewById(R.id.zhouyinglichaxun_total_tv);


        iv_return = (ImageView) findViewById(R.id.iv_return);
    }

    private void initRootViewEvent() {
        changeToMonthTv.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        lastImageView.setOnClickListener(this);

        nextImageView.setOnClickListener(this);

    }

    /**
     * This is set once from the current date and never changed by navigation, so stepping back
     * past week 1 stops instead of moving into the previous year.
     */
    private  int  year;
    private int yearMaxWeeks;
    /**
     * The week being displayed; onClick keeps it between 1 and nowWeek.
     */
    private int currentWeek;

    /**
     * Upper bound for forward navigation, fixed when the page is created.
     */
    private int nowWeek;
    private void initRootViewData() {

        token = SharedUtil.getString(this, "Token");


        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        year = Integer.parseInt(sdf.format(date));
        yearMaxWeeks = CalenderUtil.getMaxWeekNumOfYear(year);
        Log.e("666","yearMaxWeeks:"+yearMaxWeeks);
        // Both fields start with the same value, getWeekOfYear plus one, so the first load shows
        // this week and the next button is refused until the user steps back.
        currentWeek = CalenderUtil.getWeekOfYear(date)+1;
        nowWeek = CalenderUtil.getWeekOfYear(date)+1;
        Log.e("666","currentWeek:"+currentWeek);

        requestData();

    }

    /**
     * 请求数据
     */
    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();

        // days[0] and days[1] are split on "-" and indexes 1 and 2 are read, so each must have
        // three parts; for example parts A-B-C and D-E-F produce the label B.C-E.F.
        String[] days = CalenderUtil.getWeekOfYear(year, currentWeek);
        weekTv.setText("第" + currentWeek + "周");//改变周数组


        String[] d1 = days[0].split("-");
        String[] d2 = days[1].split("-");
        dateTv.setText(d1[1] + "." + d1[2]
                + "-" + d2[1] + "." + d2[2]);
        // The total is blanked before loading, so the previous week's total does not remain when
        // the new response carries no data.
        totalTv.setText("");

        params.put("Token", token);
        // The range runs from the first second of the start day to the last second of the end day,
        // so records at any time on either end day are included.
        params.put("startDate", days[0] + " 00:00:00");
        params.put("endDate", days[1] + " 23:59:59");

        Log.e("666",""+d1[2]);
        Log.e("666",""+d2[2]);

        StringAsyncTask asyncTask = new StringAsyncTask(mContext, params, StringAsyncTask.RequestMethod.POST) {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    // flag selects the outcome: 1 carries data, -3 means no records, -2 a login on
                    // another device and -1 a system error; any other value is ignored.
                    switch (jsonObj.getInt("flag")) {
                        case -3:
                            // On the first load there is no list yet, so only the dialog is shown;
                            // on later loads the old week's rows are removed and the adapter
                            // refreshed, so stale rows do not stay on screen.
                            if (message == null) {

                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示").setMessage("暂无技师收入记录！")
                                        .setPositiveButton("确定", null)
                                        .show();
                            } else {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示").setMessage("暂无技师收入记录！")
                                        .setPositiveButton("确定", null)
                                        .show();
                                message.clear();
                                adapter.notifyDataSetChanged();
                            }

                            break;
                        case -2:
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Clears every stored preference, the token included,
                                            // before opening the login screen and closing this
                                            // page.
                                            SharedUtil.clearData(mContext);
                                            startActivity(new Intent(mContext, LoginActivity.class));
                                            finish();
                                        }
                                    })
                                    .show();

                            break;
                        case -1:
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示").setMessage("系统异常,请重新登录！")
                                    .setPositiveButton("确定", null)
                                    .show();
                            break;

                        case 1:

                            Gson gson = new Gson();
                            // The same response text is parsed again with Gson, giving the record
                            // list and orderTotal.
                            QueryMoneyBean bean = gson.fromJson(result, QueryMoneyBean.class);
                            message = bean.getMessage();
                            float total = bean.getOrderTotal();
                            Log.d("info",""+total);
                            totalTv.setText(total+"");
                            // A new adapter is built on each successful load; the -3 branch then
                            // clears the list this latest adapter shows.
                            adapter =
                                    new QueryMoneyAdapter(mContext, message);
                            listView.setAdapter(adapter);

                            break;

                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON or lacks an integer flag ends here,
                    // leaving the new header in place and the list unchanged.
                    e.printStackTrace();
                }
            }

        };
        // The URL is the single execute argument, which StringAsyncTask reads as params[0].
        asyncTask.execute(HttpUrl.QUERYGETMONEY);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.changeToMonth_tv:// 切换月
                Intent intent = new Intent(
                        ZhouYingLiChaXun.this, YueYingLiChaXun.class);
                startActivity(intent);
                // Finishing here makes the month view replace this page instead of stacking above
                // it.
                finish();

                break;
            // 上周
            case R.id.zhouyinglichaxun_last:

                // Decrement first, then check: below 1 the week is restored to 1 and no request is
                // sent, so from week 1 the page stays put.
                currentWeek--;
                if(currentWeek < 1){




                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("已到第一周")
                            .setPositiveButton("确定", null)
                            .show();
                    currentWeek = 1;
                }else{
                    requestData();
                }
                break;
            // 下周
            case R.id.zhouyinglichaxun_next:

                // Forward steps are allowed only while behind nowWeek; at nowWeek the dialog
                // appears and no request is made.
                if(currentWeek < nowWeek){

                    currentWeek++;
                    requestData();
                }else{

                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("下周还未开启")
                            .setPositiveButton("确定", null)
                            .show();
                    currentWeek = nowWeek;
                }
                break;
            default:
                break;
        }
    }
}
