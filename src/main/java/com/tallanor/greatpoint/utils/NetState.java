/*
 * Reacts to received broadcasts by checking the mobile and Wi-Fi connection state. When neither is
 * connected it shows a custom dialog saying the network is down; when either one is connected it
 * sends a further broadcast carrying a fixed action string.
 */
package com.tallanor.greatpoint.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tallanor.greatpoint.R;

public class NetState extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Missing mobile network info counts as disconnected, so on such devices the Wi-Fi state
        // alone decides.
        if ((gprs == null || !gprs.isConnected()) && !wifi.isConnected()) {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            // Sized to two thirds of the screen width and a quarter of its height; for example a
            // 720 by 1280 screen gives a 480 by 320 dialog.
            dlg.getWindow().setLayout(WindowsUtils.getScreenWidth(context) * 2 / 3, WindowsUtils.getScreenHeight(context) / 4);
            Window window = dlg.getWindow();
            // Replaces the default dialog content with the custom layout, whose message text is
            // filled in and whose sure button cancels the dialog.
            window.setContentView(R.layout.dialog_click);
            TextView textView = (TextView) window.findViewById(R.id.dialog_message);
            textView.setText("网络连接断开,请检查网络!");
            Button ok = (Button) window.findViewById(R.id.sure);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
        } else if ((gprs != null && gprs.isConnected()) || wifi.isConnected()) {
            // Sends a broadcast whose action is this literal string, reaching whichever receivers
            // are registered for it.
            Intent davinciUpdateService = new Intent("123");
            context.sendBroadcast(davinciUpdateService);
        }

    }
}
