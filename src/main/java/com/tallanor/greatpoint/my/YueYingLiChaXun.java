/*
 * Shows income records for one calendar month of the current year, with a total and a per-record
 * list. onCreate reads the token and today's year and month. requestData then turns the selected
 * year and month into a first-day-to-last-day range, updates the header texts and posts the range
 * through StringAsyncTask to HttpUrl.QUERYGETMONEY. The previous and next buttons change month and
 * call requestData again; year is set only once, so navigation stays within the year the screen
 * was opened in.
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
import com.tallanor.greatpoint.utils.MyApplication;
import com.tallanor.greatpoint.utils.SharedUtil;
import com.tallanor.greatpoint.utils.StringAsyncTask;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YueYingLiChaXun extends BaseActivity implements View.OnClickListener{


    private String token;
    private ListView listView;
    private QueryMoneyAdapter adapter;
    private ImageView lastImageView;
    private ImageView nextImageView;
    /**
     * Example: 4 becomes "04" and 12 stays "12".
     */
    private DecimalFormat df = new DecimalFormat("00");//格式器，用于格式化数字为两位数
    private TextView monthTv;
    private TextView dateTv;
    private TextView totalTv;
    private int year;//当前的年份
    /**
     * Kept 1-based (1 to 12), unlike Calendar.MONTH, and used by every header text and request.
     */
    private int month;//当前的月份
    /**
     * Static and shared; here it only parses "year,month" back into a Date so the month's length
     * can be read.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy,MM");//日期转化器，转为yyyy,MM格式
    private TextView changeToWeekTv;
    private ImageView iv_return;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yueyinglichaxun);
        mContext = this;
        initRootViewFind();
        initRootViewEvent();
        initRootViewData();
        MyApplication.getInstance().addActivity(this);
    }

    private void initRootViewFind() {
        listView=(ListView) findViewById(R.id.yueyinglichaxun_lv);
        changeToWeekTv= (TextView) findViewById(R.id.iv_yue);
        iv_return= (ImageView) findViewById(R.id.iv_return);
        lastImageView = (ImageView)findViewById(R.id.yueyinglichaxun_last);
        nextImageView = (ImageView)findViewById(R.id.yueyinglichaxun_next);
        monthTv = (TextView)findViewById(R.id.yueyinglichaxun_month_tv);
        dateTv = (TextView)findViewById(R.id.yueyinglichaxun_date_tv);
        totalTv = (TextView)findViewById(R.id.yueyinglichaxun_total_tv);
    }

    private void initRootViewEvent() {
        changeToWeekTv.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        lastImageView.setOnClickListener(this);
        nextImageView.setOnClickListener(this);
    }

    private void initRootViewData() {
        token = SharedUtil.getString(YueYingLiChaXun.this, "Token");
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);//获取当前的年份
        month=calendar.get(Calendar.MONTH)+1;//+1为了与正常月份对上
        Log.e("666","year: "+calendar.get(Calendar.YEAR));
        // Logs the raw zero-based Calendar.MONTH, so this value is one less than the stored month.
        Log.e("666","month: "+calendar.get(Calendar.MONTH));

        requestData();

    }

    /**
     * 绑定数据
     */
    private void requestData() {
        // Example: month 4 parses to the first of April, and getActualMaximum gives 30, so dateTv
        // reads "4.01-4.30" and the request covers /04/01 00:00:00 to /04/30 23:59:59 of that
        // year. February gets 28 or 29 depending on the year.
        Date date = null;
        //定义一个形式为"yyyy,MM"的字符串
        String str = null;
        try {
            //将此时的年份,月份传入并拼接为之前的约定格式
            str = year+","+month;
            //用format将字符串解析为Date对象
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar=new GregorianCalendar();//创建日历对象，用其获取当月的天数
        calendar.setTime(date);//设置日历时间
        //获得当月最大天数
        int day=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.d("info", "year:"+year+",month:" + month + ",day:" + day);
        monthTv.setText("第"+month+"月");
        // Only the day is padded here; the month stays unpadded, e.g. "11.01-11.30".
        dateTv.setText(month+".01-"+month+"."+df.format(day));//设置日期
        //联网

        Map<String,String> map = new HashMap<String,String>();
        map.put("Token",token);
        map.put("startDate",year+"/"+df.format(month)+"/01 00:00:00");//开始天:本月第1天，注意是字符串"01"
        // day is always 28 or more, so it already has two digits without df.
        map.put("endDate",year+"/"+df.format(month)+"/"+day+" 23:59:59");//结束天:最后一天

        StringAsyncTask asyncTask=new StringAsyncTask(mContext,map,StringAsyncTask.RequestMethod.POST) {

            @Override
            public void onSucceed(String result) {
                Log.e("666",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The flag is read with org.json first, so the full Gson parse into
                    // QueryMoneyBean only runs for flag 1.
                    int flag = jsonObject.getInt("flag");
                    switch (flag){
                        case 1:
                            Gson gson =  new Gson();
                            QueryMoneyBean bean = gson.fromJson(result, QueryMoneyBean.class);
                            List<QueryMoneyBean.MessageEntity> message = bean.getMessage();
                            // The float total is shown by string concatenation: 120.5 shows
                            // "120.5" and 120 shows "120.0".
                            float total = bean.getOrderTotal();
                            totalTv.setText(total+"");
                            Log.e("666","1");
                            adapter=new QueryMoneyAdapter(mContext,message);
                            listView.setAdapter(adapter);
                            Log.e("666","2");
                            break;
                        case -1:
                            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                            builder.setTitle("提示").setMessage("系统异常,请重新登录！").setPositiveButton("确定",null).show();
                            break;
                        case -2:
                            AlertDialog.Builder builder1=new AlertDialog.Builder(mContext);
                            builder1.setTitle("提示").setMessage("账号在另一台设备上登录，您被强制退出!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedUtil.clearData(mContext);
                                    startActivity(new Intent(mContext,LoginActivity.class));
                                    finish();
                                }
                            }).show();
                            break;
                        case -3:
                            AlertDialog.Builder builder2=new AlertDialog.Builder(mContext);
                            builder2.setTitle("提示").setMessage("暂无技师收入记录！！").setPositiveButton("确定",null).show();
                            // Besides the alert, the total and list are cleared so figures from
                            // the previously viewed month don't stay on screen.
                            totalTv.setText("");
                            listView.setAdapter(null);
                            break;
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no int flag, is only logged; the screen
                    // keeps its previous content.
                    e.printStackTrace();
                }

            }
        };
        asyncTask.execute(HttpUrl.QUERYGETMONEY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_yue:
                // Opens ZhouYingLiChaXun and finishes this screen, so the two replace each other
                // rather than stacking.
                startActivity(new Intent(YueYingLiChaXun.this, ZhouYingLiChaXun.class));
                finish();
                break;
            case R.id.iv_return://返回
                finish();
                break;
            case R.id.yueyinglichaxun_last://上一个月
                // Going back from January: month becomes 0, the alert shows, month is clamped to
                // 1, and January is fetched again.
                month--;
                if(month<1){
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("从一月份开始计算!").setPositiveButton("确定",null).show();
                    month = 1;
                }
                requestData();
                break;
            case R.id.yueyinglichaxun_next://下一个月
                // Compares against today's month: once the shown month has reached it, the alert
                // shows, month is reset to the current month and nothing is fetched; otherwise the
                // next month is loaded.
                Date date2 = new Date();
                Calendar calendar2 = new GregorianCalendar();
                calendar2.setTime(date2);
                int month2=calendar2.get(Calendar.MONTH)+1;//+1为了与正常月份对上
                if(year>year||month>=month2){
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示").setMessage("下个月暂未开启!").setPositiveButton("确定",null).show();
                    month = month2;
                }else{
                    month++;
                    requestData();
                }
                break;
        }
    }
}
