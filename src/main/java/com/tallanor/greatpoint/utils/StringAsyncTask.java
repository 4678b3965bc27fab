/*
 * Runs one HTTP request off the main thread and hands the response string to a subclass. Callers
 * construct it with a context, parameters and a RequestMethod value, then call execute with the
 * URL. onPreExecute shows a progress dialog, doInBackground performs a GET or POST through
 * HttpUtils, and onPostExecute passes the result to onSucceed before dismissing the dialog. The
 * dialog field is set in onPreExecute and read in onPostExecute, so both steps act on the same
 * instance.
 */
package com.tallanor.greatpoint.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tallanor.greatpoint.http.HttpUtils;

import java.util.Map;

/**
 * 异步任务,获取网络数据
 */
public abstract class StringAsyncTask extends AsyncTask<String, Integer, String> {

    private Map<String, String> requestParams;
    /**
     * Expected to be one of the RequestMethod constants; any other value makes doInBackground
     * return null without sending a request.
     */
    private int requestMethod;

    /**
     * 重写关于请求成功后的处理
     *
     * @param result 返回的字符串
     */
    public abstract void onSucceed(String result);

    /**
     * 初始化
     *
     * @param mContext       创建对象的上下文
     * @param requestParams  请求的参数
     * @param requestMethod  请求的方式
     */
    public StringAsyncTask( Context mContext,Map<String, String> requestParams, int requestMethod) {
        this.requestParams = requestParams;
        this.requestMethod = requestMethod;
        this.mContext = mContext;
    }
    /**
     * 关键就是这个弹窗体
     */
    public ProgressDialog dialog;
    private Context mContext;//上下文

    /**
     * 在doInBack中一旦调用cancel,这个方法就会被调用
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * doInbackground中调用cancel调用
     *
     * @param result 返回的字符串,根据返回的字符串
     */
    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);

    }

    /**
     * doInbackground中运行结束后调用
     *
     * @param result 获取来到的字符串
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
         // onSucceed runs on the main thread and receives null when requestMethod matched neither
         // constant; the dialog is dismissed only after it returns.
         onSucceed(result);

        dialog.dismiss();
    }

    /**
     * doInBackground中开始之前调用
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and cancelable, so the back key can close it; no cancel listener is set,
        // so the request still runs on.
        dialog = ProgressDialog.show(mContext, "请稍等", "数据正在加载...", true, true);
    }

    /**
     * doInBackground中执行publishProgress()后,这个方法会被调用
     *
     * @param values 可变类型的参数列表
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * 进行网络访问
     *
     * @param params 请求地址，固定长度的String对象
     * @return 返回的字符串
     */
    @Override
    protected String doInBackground(String... params) {
        String result = null;
        switch (requestMethod) {
            case RequestMethod.GET:
                // Only params[0] is read, so execute must be given the URL first; GET ignores
                // requestParams.
                result = HttpUtils.get(params[0]);
                break;
            case RequestMethod.POST:

                result = HttpUtils.post(params[0], requestParams);
                break;

        }
        return result;
    }

    //请求方式
    public interface RequestMethod {
        int GET = 0;
        int POST = 1;
    }
}
