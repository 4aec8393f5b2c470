/*
 * Sends a text push message to one phone identified by its IMEI. The target starts as the
 * logged-in account's IMEI and can be changed from a dropdown of IMEIs read from the local
 * PhoneDao on a background thread. The message banner shows the current IMEI in red. Sending
 * checks that both an IMEI and some text are present, then runs a PushMessageTask with this
 * activity as its listener and shows a progress indicator. The listener callbacks dismiss the
 * progress indicator and report the result with a toast, and the activity closes after a success.
 */
package com.pelmeMex.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.BaseResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.PushMessageRequest;
import com.pelmeMex.task.PushMessageTask;
import com.pelmeMex.util.NetworkUtil;
import com.pelmeMex.util.SysUtil;
import com.pelmeMex.util.http.JSONResponse;
import com.pelmeMex.widget.CustomDialogFragment;
import com.pelmeMex.widget.TopSelectPopupWindow;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 上网记录查询 (消息推送)
 */
public class PushMessageActivity extends BaseActivity implements View.OnClickListener, PushMessageTask.PushMessageListener {

    Toolbar toolbar;
    ImageButton barLeft;
    TextView barTitle;
    TextView barRight;

    /**
     * Target IMEI shared by send, the banner and the dropdown. It may be empty, so each use checks
     * it with SysUtil.isEmptyString.
     */
    String currentImei;

    EditText msgContent;
    TextView topTips;        // 替换选择的IMEI
    Button sendBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);

        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_common_text);
            barLeft = (ImageButton) actionBar.getCustomView().findViewById(R.id.bar_left);
            barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.bar_title);
            barRight = (TextView) actionBar.getCustomView().findViewById(R.id.bar_right);

            barRight.setVisibility(View.VISIBLE);
            barRight.setText("选择IMEI");

            barRight.setOnClickListener(this);
            barLeft.setOnClickListener(this);
            barTitle.setText("消息推送");
        }

        currentImei = HuabaoApplication.accountLogin.getImei();
        initView();

        // When there is no connection, a dialog that cannot be cancelled is shown, and its only
        // button both dismisses it and closes the activity.
        if (!NetworkUtil.isAvilableConnection(this)) {
            final CustomDialogFragment emptyDialog = new CustomDialogFragment();
            emptyDialog.setTitle("提示");
            emptyDialog.setMessage("网络不给力，请检查你的网络状态", Gravity.CENTER);
            emptyDialog.setCancelable(false);
            emptyDialog.setSingleListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyDialog.dismiss();
                    finish();
                }
            });
            emptyDialog.show(getSupportFragmentManager(), "empty_dialog");
        }
    }

    private void initView() {
        msgContent = (EditText) findViewById(R.id.message_content);
        topTips = (TextView) findViewById(R.id.top_tips);
        sendBtn = (Button) findViewById(R.id.send_message);

        // The banner is only filled when an IMEI is known, because setTopTips needs a non-empty
        // IMEI to locate the span.
        if (!SysUtil.isEmptyString(currentImei)) {
            setTopTips(currentImei);
        }

        sendBtn.setOnClickListener(this);
    }

    private void setTopTips(String imei) {
        String tips = "当前是给话宝手机" + imei + "推送消息";
        SpannableStringBuilder builder;
        builder = new SpannableStringBuilder(tips);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The red span covers exactly the IMEI characters. The fixed prefix is 8 characters, so
        // the IMEI "123" occupies indices 8 to 11 with the end excluded.
        builder.setSpan(span, tips.indexOf(imei), tips.indexOf(imei) + imei.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topTips.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                showSelectDialog();
                break;
            case R.id.send_message:
                if (SysUtil.isEmptyString(currentImei)) {
                    Toast.makeText(this, "请选择话宝手机", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = msgContent.getText().toString();
                if (SysUtil.isEmptyString(content)) {
                    Toast.makeText(this, R.string.push_content_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                PushMessageRequest req = new PushMessageRequest(content);
                PushMessageTask pushMessageTask = new PushMessageTask(this, req, currentImei, this);
                // The progress indicator is shown right after the task starts, and either
                // pushMessageSucc or pushMessageFail dismisses it.
                pushMessageTask.execute((Void) null);
                HuabaoApplication.showProgress(this, "正在加载...");
                break;
        }
    }

    @Override
    public void pushMessageSucc(JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();
        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void pushMessageFail(final JSONResponse<BaseResponse> response) {
        HuabaoApplication.dismissProgress();

        // If there is no response, no result, or an empty detail string, a generic network message
        // is shown. Otherwise the server's detail text is shown.
        if (response == null || response.getResult() == null || SysUtil.isEmptyString(response.getResult().detail)) {
            Toast.makeText(this, "网络不给力，请检查你的网络状态", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, response.getResult().detail, Toast.LENGTH_SHORT).show();
        }

    }

    private void showSelectDialog() {
        // Reading from PhoneDao runs on the io scheduler, while the popup is built on the main
        // thread. If there are no phones, an empty array is emitted, so the popup opens with no
        // entries.
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                PhoneDao dao = new PhoneDao(PushMessageActivity.this);
                final List<PhoneItemResponse> phones = dao.getPhones();
                String[] objects = {};
                if (phones != null && phones.size() > 0) {
                    objects = new String[phones.size()];
                    for(int i = 0; i < phones.size(); i ++) {
                        objects[i] = phones.get(i).getImei();
                    }
                }
                subscriber.onNext(objects);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
            @Override
            public void call(final String[] strings) {
                final TopSelectPopupWindow topSelectPopupWindow = new TopSelectPopupWindow(PushMessageActivity.this, strings);
                topSelectPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A row only takes effect when it differs from the current IMEI or none is
                        // set. It then closes the popup and updates the banner, while tapping the
                        // current IMEI leaves the popup open.
                        if (SysUtil.isEmptyString(currentImei) || !currentImei.equals(strings[position])) {
                            topSelectPopupWindow.dismiss();
                            currentImei = strings[position];
                            setTopTips(currentImei);
                        }
                    }
                });
                topSelectPopupWindow.showAsDropDown(toolbar);

                // After the popup is shown, the row matching the current IMEI is highlighted and
                // the banner is refreshed. If no row matches, nothing is highlighted.
                for (int i = 0; i < strings.length; i ++) {
                    if (!SysUtil.isEmptyString(currentImei) && strings[i].equals(currentImei)) {
                        topSelectPopupWindow.setSelectPosition(i);
                        setTopTips(currentImei);
                        break;
                    }
                }
            }
        });

    }
}
