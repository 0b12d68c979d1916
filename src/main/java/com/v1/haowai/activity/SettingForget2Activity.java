/*
 * Second step of a password reset: receives the phone number and new password from the first step,
 * shows the number, and takes the verification code the user types. Submitting sends phone, code,
 * type "2" and the password in one request; on result code "1" a dialog confirms the change, and
 * its OK button closes the screen. The resend button is locked for 60 seconds: resendThread
 * disables it and starts a worker thread that posts countdown messages to handler. handler updates
 * the label and, when the period ends, enables the button again. Each resend calls getVcode and
 * restarts the countdown.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.Utility;
import com.v1.haowai.widgets.MyDialog;

import org.json.JSONException;

public class SettingForget2Activity extends BaseActivity implements OnClickListener
{

    /**
     * phoneNum and password are filled from the "phoneNum" and "password" extras in initData;
     * getStringExtra returns null for a missing extra, replacing the "" default.
     */
    private String phoneNum;
    private String password = "";
    private EditText editText_phone;
    private TextView textView_PhoneNum, txtTitle;
    private ProgressDialog progDialog;
    /** 重发按钮 */
    private Button resendButton;
    /**
     * Lock period for the resend button: 60 * 1000 = 60000 ms.
     */
    private static final long INTERVAL_TIME = 60 * 1000l;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_login_forget2);
    }

    @Override
    protected void initView()
    {
        // Despite its name, this field holds the verification code the user types; onClick reads
        // the code from it.
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        textView_PhoneNum = (TextView) findViewById(R.id.tv_phoneNum);
        resendButton = (Button) findViewById(R.id.button_resend);
        txtTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData()
    {
        txtTitle.setText(getResources().getString(R.string.regist_phone_testing_huoqu));
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        password = intent.getStringExtra("password");
        // Concatenating with "" shows the text "null" rather than throwing if the extra was
        // missing.
        textView_PhoneNum.setText("" + phoneNum);
        // The countdown starts on entry, because the previous screen has just requested the first
        // code.
        resendThread();
    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.right_btn_next).setVisibility(View.VISIBLE);
        findViewById(R.id.right_btn_next).setOnClickListener(this);
        findViewById(R.id.lay_result).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SettingForget2Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Reachable only after handler case 1 has made this activity the resend button's
            // listener again.
            case R.id.button_resend:
                getVcode(phoneNum);
                resendThread();
                break;
            case R.id.right_btn_next:
                String editVcode = editText_phone.getText().toString();
                // getText().toString() yields "" for an empty field, so the empty check is the one
                // that applies.
                if (editVcode == null || editVcode.equals("")) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Type "2" matches the value used when the code was requested.
                    sendVcode(phoneNum, editVcode, "2");
                }
                break;
            default:
                break;
        }
    }

    private void resendThread()
    {
        // Turning off clicks and clearing the listener both block resends during the countdown;
        // handler case 1 restores them in the same way.
        resendButton.setClickable(false);
        resendButton.setBackgroundResource(R.drawable.button_normal);
        resendButton.setOnClickListener(null);
        resendButton.setTextColor(getResources().getColor(R.color.dark_gray));

        new Thread()
        {
            @Override
            public void run()
            {
                long startTime = System.currentTimeMillis();
                // The loop stops after 60 s or once the activity is finishing. It posts a message
                // every 50 ms, about 20 per second, though the shown number changes only once per
                // second.
                while (!isFinishing() && System.currentTimeMillis() - startTime < INTERVAL_TIME)
                {
                    Message msg = new Message();
                    msg.what = 0;
                    // Remaining whole seconds, truncated: with 12345 ms elapsed, (60000 - 12345) /
                    // 1000 = 47.
                    msg.arg1 = (int) ((INTERVAL_TIME - System.currentTimeMillis() + startTime) / 1000);
                    handler.sendMessage(msg);
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // 发送1分钟的结束消息给handler
                Message msg = new Message();
                msg.what = 1;
                // The end message is also sent when the loop stopped because the activity is
                // finishing.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may change the button, while the
     * worker thread only posts messages.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    // Countdown label showing msg.arg1 seconds left.
                    resendButton.setText(msg.arg1 + "秒后可获取新验证码");
                    break;
                case 1:
                    resendButton.setText("获取验证码");
                    // End of the lock: restores the active background, clickability, listener and
                    // text colour that resendThread removed.
                    resendButton.setBackgroundResource(R.drawable.setting_button);
                    resendButton.setClickable(true);
                    resendButton.setOnClickListener(SettingForget2Activity.this);
                    resendButton.setTextColor(getResources().getColor(R.color.color_login_button_text));
                    break;
            }
        }

    };

    private void getVcode(String phoneNum)
    {
        new AsyncTask<Void, Void, BaseInfo>()
        {

            @Override
            protected BaseInfo doInBackground(Void... params)
            {
                BaseInfo baseInfo = null;
                try {
                    // A null result means the request failed, and onPostExecute reports it.
                    baseInfo = new NetEngine().getVcode(phoneNum, "2");
                } catch (NetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike the first step, no progress dialog is shown for a resend; the countdown
                // gives the feedback instead.
                return baseInfo;
            }

            @Override
            protected void onPostExecute(BaseInfo result)
            {
                super.onPostExecute(result);
                if (result == null) {
                    Toast.makeText(SettingForget2Activity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                } else if (!"1".equals(result.getCode())) {
                    Toast.makeText(SettingForget2Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    private void sendVcode(final String phoneNum, final String vcode, final String isexist)
    {

        // Shown on the main thread before the task starts; the task dismisses it and clears the
        // field.
        progDialog = ProgressDialog.show(this, null, "请稍候", true, false);
        new AsyncTask<Void, Void, BaseInfo>()
        {

            @Override
            protected BaseInfo doInBackground(Void... params)
            {
                BaseInfo baseInfo = null;
                try {
                    // The password from the first step travels with the code, so the password
                    // change happens in this one request.
                    baseInfo = new NetEngine().sendVcodeWithPassword(phoneNum, vcode, isexist, password);
                } catch (NetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progDialog.dismiss();
                progDialog = null;
                return baseInfo;
            }

            @Override
            protected void onPostExecute(BaseInfo result)
            {
                super.onPostExecute(result);
                if (result != null) {
                    // Success requires code "1"; any other code shows the server's message.
                    if (result == null || !result.getCode().equals("1")) {
                        Toast.makeText(SettingForget2Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        createDialog();
                    }
                } else {
                    // A null result means the request threw NetException or JSONException.
                    Toast.makeText(SettingForget2Activity.this, "验证失败", Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    /**
     * Builds the success dialog from dialog_title_done. Its OK button dismisses it and finishes
     * this activity, and the first step has already finished itself, so both reset screens are
     * then gone.
     */
    private void createDialog()
    {
        final MyDialog dialog = Utility.createMyDialog(this, R.style.dialog_custom, R.layout.dialog_title_done);
        TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        title.setText("密码修改成功");
        TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        content.setText("下次登录请使用新密码");
        TextView ok = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
        ok.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                SettingForget2Activity.this.finish();
            }
        });
        dialog.show();
    }
}
