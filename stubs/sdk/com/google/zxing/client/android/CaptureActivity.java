// Stand-in for zxing's camera scanner CaptureActivity: the code typed into the box stands for
// the decoded frame and goes back in the broadcast the starting screen waits for.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmeMex.ui.ManualActivity;
import com.pelmeMex.ui.ManualEntryActivity;

/**
 * The mode comes in the intent flags: 1 old IMEI for old-for-new, 2 new IMEI for old-for-new
 * (with the "bean" extra), 3 bind a device, 4 network check.
 */
public class CaptureActivity extends Activity {
    private int flags;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flags = getIntent().getFlags();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        codeEdit = new EditText(this);
        codeEdit.setHint("请输入条码内容");
        codeEdit.setSingleLine(true);
        layout.addView(codeEdit);

        Button confirmBtn = new Button(this);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(codeEdit.getText().toString());
            }
        });
        layout.addView(confirmBtn);

        Button manualBtn = new Button(this);
        manualBtn.setText("手动输入");
        manualBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManualInput();
            }
        });
        // the network check (4) has no manual-input screen
        if (flags == 4) {
            manualBtn.setVisibility(View.GONE);
        }
        layout.addView(manualBtn);

        setContentView(layout);
    }

    // The receivers read "result_code" (the scanned text) and, for old-for-new, "flag".
    private void sendResult(String code) {
        Intent result;
        switch (flags) {
            case 1:
                result = new Intent("imei_change_action");
                result.putExtra("flag", "oldImei");
                break;
            case 2:
                result = new Intent("imei_change_action");
                result.putExtra("flag", "newImei");
                break;
            case 3:
                result = new Intent("imei_bind_action");
                break;
            case 4:
                result = new Intent("imei_check_action");
                break;
            default:
                finish();
                return;
        }
        result.putExtra("result_code", code);
        // only this app's receivers wait for it
        result.setPackage(getPackageName());
        sendBroadcast(result);
        finish();
    }

    // ManualActivity reads the mode from the flags (1 or 2) and, with 2, the "bean" extra;
    // ManualEntryActivity (binding, 3) reads nothing.
    private void openManualInput() {
        Intent intent;
        if (flags == 1 || flags == 2) {
            intent = new Intent(this, ManualActivity.class);
            intent.setFlags(flags);
            if (flags == 2) {
                intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
            }
        } else if (flags == 3) {
            intent = new Intent(this, ManualEntryActivity.class);
        } else {
            return;
        }
        startActivity(intent);
        finish();
    }
}
