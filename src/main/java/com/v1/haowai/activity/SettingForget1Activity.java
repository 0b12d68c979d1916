/*
 * First step of a password reset: reads a phone number and a new password, checks both locally,
 * then asks the server to send a verification code to that number. A click on the next button runs
 * onClick, which validates in a fixed order (phone present, password present, password format,
 * phone format, network available), shows a progress dialog and calls getVcode. getVcode sends the
 * request on a background AsyncTask with type "2". On a result code of "1" it starts
 * SettingForget2Activity with the phone number and password as extras and finishes itself;
 * otherwise it toasts the server message or a failure text.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SettingForget1Activity extends BaseActivity implements OnClickListener
{
    private EditText editText_phone, editText_password;
    private TextView txtTitle;

    private String phoneNum;
    private ProgressDialog progDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView can find any of its views with findViewById.
        setContentView(R.layout.activity_setting_login_forget);
    }

    @Override
    protected void initView()
    {
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        editText_password = (EditText) findViewById(R.id.editText_newpassword);
        txtTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData()
    {
        txtTitle.setText(getResources().getString(R.string.regist_password_reset));
    }

    @Override
    protected void setListener()
    {
        // The next button is made visible here and routed to this activity's onClick.
        findViewById(R.id.right_btn_next).setVisibility(View.VISIBLE);
        findViewById(R.id.right_btn_next).setOnClickListener(this);
        // Tapping lay_result closes this screen without sending anything.
        findViewById(R.id.lay_result).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SettingForget1Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.right_btn_next:
                // phoneNum is kept in a field at click time and handed to getVcode; the password
                // is read from its field again when the result arrives.
                phoneNum = editText_phone.getText().toString();
                String password = editText_password.getText().toString();
                // Only the first failing check shows a toast, so an empty phone with an empty
                // password reports only the phone.
                if (phoneNum == null || phoneNum.equals("")) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (password == null || password.equals("")) {
                    ToastAlone.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
                } else {
                    // The password must be 6 to 20 characters, each an ASCII letter or digit; for
                    // example "abc12" fails on length and "abc12!" fails the pattern.
                    Pattern p2 = Pattern.compile("^[A-Za-z0-9]+$");
                    Matcher m2 = p2.matcher(password);
                    boolean b2 = m2.matches();
                    if (password.length() < 6 || password.length() > 20 || !b2) {
                        Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The phone format is checked only after the password passes, and the network
                    // only after the format passes.
                    if (checkPhoneNum()) {
                        if (Utility.isConnected(this)) {
                            // The dialog is indeterminate and cannot be cancelled; the background
                            // task dismisses it and clears the field.
                            progDialog=ProgressDialog.show(this, null, "请稍候", true, false);
                            getVcode(phoneNum);
                        } else {
                            Toast.makeText(this, "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            default:
                break;
        }
    }

    /**
     * Matches the current text of the phone field, not phoneNum. The first alternative alone takes
     * any "1" plus two digits, so with the trailing eight digits any 11-digit string starting with
     * 1 matches, e.g. 13800000000 passes and 23800000000 does not.
     */
    private boolean checkPhoneNum()
    {
        Pattern p = Pattern.compile("^((1[0-9][0-9])|(1[0-9][^4,\\D])|(1[0-9][0,5-9]))\\d{8}$");
        Matcher m = p.matcher(editText_phone.getText().toString());
        return m.matches();
    }

    private void getVcode(final String phoneNum)
    {
        new AsyncTask<Void, Void, BaseInfo>()
        {
            @Override
            protected BaseInfo doInBackground(Void... params)
            {
                // Stays null if either exception is caught, and onPostExecute then shows the
                // failure toast.
                BaseInfo baseInfo = null;
                try {
                    // The type "2" is the same value the next screen sends when it submits the
                    // code.
                    baseInfo = new NetEngine().getVcode(phoneNum, "2");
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
                    // Only the code "1" counts as success; any other code shows the server's
                    // message.
                    if (result.getCode().equals("1")) {
                        Intent intent = new Intent(SettingForget1Activity.this, SettingForget2Activity.class);
                        intent.putExtra("phoneNum", phoneNum);
                        // The password is read from the field again at this point.
                        intent.putExtra("password", editText_password.getText().toString());
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // the next screen does not return here.
                        SettingForget1Activity.this.finish();
                    } else {
                        Toast.makeText(SettingForget1Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettingForget1Activity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }

            }

        }.execute();
    }
}
