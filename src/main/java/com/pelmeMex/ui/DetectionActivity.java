/*
 * Scans a device code with the camera, extracts a 15-character IMEI and posts it to a server for a
 * network check, then shows the IMEI and the returned SSID. The check button opens the scanner.
 * The scanned code arrives as a broadcast with MIFI_CHECK_ACTION, which the inner receiver
 * handles. That receiver is registered in onCreate and unregistered in onDestroy, so codes are
 * handled only while this activity exists. A progress dialog is shown before the request and
 * dismissed in both request callbacks.
 */
package com.pelmeMex.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.SysUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.pelmeMex.util.http.ServerInterceptor;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionActivity extends AppCompatActivity {
    MifiBindSuccessReceiver mifiBindSuccessReceiver;
    Button check;
    TextView imeiTv,ssidTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
        check = (Button) findViewById(R.id.check);
        imeiTv = (TextView) findViewById(R.id.imei);
         ssidTv = (TextView)findViewById(R.id.ssid);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the scanner is not opened. Instead a dialog explains
                // this and offers to open the app's settings page through SysUtil.
                if (SysUtil.selfPermissionGranted(DetectionActivity.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(DetectionActivity.this, CaptureActivity.class);
                    intent.setFlags(4);
                    startActivity(intent);
                } else {
                    Dialog grantContactPermissionDialog = new AlertDialog.Builder(DetectionActivity.this)
                            .setMessage(R.string.msg_camera_framework_bug)
                            .setNegativeButton("暂不用了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("前去打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SysUtil.startApplicationManager(DetectionActivity.this);
                                }
                            })
                            .create();
                    grantContactPermissionDialog.show();
                }

            }
        });
        // Registered for the activity's whole lifetime; the matching unregister is in onDestroy.
        mifiBindSuccessReceiver = new MifiBindSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter(MifiBindSuccessReceiver.MIFI_CHECK_ACTION);
        registerReceiver(mifiBindSuccessReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mifiBindSuccessReceiver);
        super.onDestroy();
    }

    /**
     * Declared as an inner, non-static class so onReceive can update this activity's text views
     * and use it as the context for the progress dialog and toasts.
     */
    public class MifiBindSuccessReceiver extends BroadcastReceiver {
        private static final String TAG = "MifiBindSuccessReceiver";
        /**
         * The action that the IntentFilter in onCreate listens for.
         */
        public static final String MIFI_CHECK_ACTION="imei_check_action";
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG,"scan imei code success");
            // Trimming and then removing every newline and space leaves only the code characters
            // for the length check.
            String code = intent.getStringExtra("result_code").trim().replaceAll("\n", "").replaceAll(" ", "");
            intent.getStringExtra("flag");
            // Codes shorter than 15 characters cannot hold an IMEI and only raise a toast. For
            // example, an 18-character code keeps indices 3 to 17.
            if (code.length() < 15) {
                Toast.makeText(context, "扫描错误", Toast.LENGTH_SHORT).show();
            } else {
                // the IMEI is the last 15 characters of the scanned code
                String imei = code.substring(code.length()-15, code.length());
                Log.e(TAG, "onReceive: "+"扫描发送的广播"+imei);
                imeiTv.setText(imei);
                //弹出loading
                HuabaoApplication.showProgress(DetectionActivity.this, "正在加载...");
                //network
                String url = "http://203.0.113.18:8888/api/mifi/"+imei+"/setnetworkcheck/";

                // Each scan builds a client with ServerInterceptor and installs it as OkHttpUtils'
                // shared client before posting.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .addInterceptor(ServerInterceptor.INSTANCE)
                        .build();
                OkHttpUtils.initClient(okHttpClient);
                // The POST carries the IMEI only in the URL path, with no body parameters.
                OkHttpUtils
                        .post()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                //取消loading
                                HuabaoApplication.dismissProgress();
                                Toast.makeText(DetectionActivity.this, "超出授权次数", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                //取消loading
                                HuabaoApplication.dismissProgress();
                                System.out.println(response);
                                JSONObject jo = null;
                                try {
                                    // A body that is not JSON, or has no ssid key, throws
                                    // JSONException. That shows the check-failed toast and leaves
                                    // the SSID view unchanged.
                                    jo = new JSONObject(response);
                                    String ssid = jo.getString("ssid");
                                    ssidTv.setText(ssid);
                                } catch (JSONException e) {
                                    Toast.makeText(DetectionActivity.this, "实网检测失败", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }


                            }

                        });
            }


        }
    }
}
