/*
 * Runs a phone-number registration screen. The user requests a verification code for the phone
 * number, enters a password twice and submits. After the server accepts the registration, the
 * screen logs in with the same phone and password and opens the main page. Each network call runs
 * in its own AsyncTask, and all of them share the single mPd progress dialog field. A successful
 * code request starts a background countdown thread that posts ticks to mHandler. The shared
 * mIsExecute flag both stops that thread and keeps the verify button disabled. Every input check
 * shows a toast and stops at the first failure.
 */
package com.v1.haowai.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.R;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private EditText mEtPhonem;
    private EditText mEtVerify;
    private Button mBtnVerify;
    private TextView mTvAgreement;

    private EditText mEtPwd;
    private EditText mEtComfirmPwd;

    private Button mBtnRegister;

    /**
     * The phone-field watcher also reads this flag, so typing a valid number cannot re-enable the
     * verify button while a countdown is running.
     */
    private boolean mIsExecute = false; // 用于查看线程工作状态
    /**
     * The countdown is 60,000 ms, which is one minute. After this delay the verify button becomes
     * usable again.
     */
    private static final long INTERVAL_TIME = 1 * 60 * 1000;
    /**
     * resendThread creates and starts this thread. closeTimer interrupts it and drops the
     * reference.
     */
    private Thread mTimerThread;

    /**
     * Each AsyncTask sets this field in onPreExecute. Its onPostExecute dismisses the dialog and
     * sets the field back to null.
     */
    private ProgressDialog mPd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and interrupting the timer lets its loop exit once the activity is
        // being destroyed.
        closeTimer();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtPhonem = (EditText) findViewById(R.id.et_phone);
        mEtVerify = (EditText) findViewById(R.id.et_verify);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mEtComfirmPwd = (EditText) findViewById(R.id.et_comfirmpwd);
        mBtnVerify = (Button) findViewById(R.id.btn_verify);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("注册");

        String agreementStr = getString(R.string.setting_login_agreement);
        // Only characters from index 11 to the end take the link color. For a 20-character string,
        // indices 11 through 19 are colored.
        setAgreementText(agreementStr, 11, agreementStr.length());

    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        mBtnVerify.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mEtPhonem.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same text as s, read back from the field.
                String phoneNum = mEtPhonem.getText().toString();
                // The verify button is enabled only while the phone field holds a number that
                // checkPhoneNum accepts and no resend countdown is running.
                if (TextUtils.isEmpty(phoneNum) || !checkPhoneNum(phoneNum) || mIsExecute) {
                    setBtnVerifyState(false);
                } else {
                    setBtnVerifyState(true);
                }
            }
        });

        // When focus leaves the first password field, only that field is validated (state true),
        // so format errors appear before submit.
        mEtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = mEtPwd.getText().toString();
                    String comfirmpwd = mEtComfirmPwd.getText().toString();
                    checkPassWord(pwd, comfirmpwd, true);
                }
            }
        });

        // When focus leaves the confirm field, it is validated (state false), which includes
        // comparing it with the first field.
        mEtComfirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = mEtPwd.getText().toString();
                    String comfirmpwd = mEtComfirmPwd.getText().toString();
                    checkPassWord(pwd, comfirmpwd, false);
                }
            }
        });

        mTvAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                String phoneNum = mEtPhonem.getText().toString();
                getVcode(phoneNum);
                break;

            case R.id.btn_register:
                String mobile = mEtPhonem.getText().toString();// 手机号码

                // Checks run in field order: phone, code, password, confirm. Each one returns
                // early after showing its own toast, so only the first problem is reported.
                if (!checkMobile(mobile)) {
                    return;
                }

                String mobilecode = mEtVerify.getText().toString();// 验证码
                if (!checkVerifyCode(mobilecode)) {
                    return;
                }

                String pwd = mEtPwd.getText().toString();// 密码
                String comfirmpwd = mEtComfirmPwd.getText().toString();// 确认密码

                // Both password checks run here even though the focus listeners may already have
                // run them, because submit must not rely on focus changes.
                if (!checkPassWord(pwd, comfirmpwd, true)) {
                    return;
                }

                if (!checkPassWord(pwd, comfirmpwd, false)) {
                    return;
                }

                // userRegister is reached only when all four checks pass.
                userRegister(mobile, mobilecode, pwd);

                break;

            case R.id.tv_agreement:
                Intent intent_protocol = new Intent(this, AboutUserProtocolActivity.class);
                startActivity(intent_protocol);
                break;

            case R.id.lay_result:
                finish();
                break;

            default:
                break;
        }
    }

    private void setAgreementText(String str, int start, int end) {
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.setting_login_text_link)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvAgreement.setText(sp);
    }

    /**
     * 检查密码格式
     * 
     * @param pwd
     * @param comfirmpwd
     * @param state
     * @return
     */
    private boolean checkPassWord(String pwd, String comfirmpwd, boolean state) {
        boolean b2;
        Pattern p2;
        Matcher m2;
        // When state is true, only pwd is validated. When state is false, comfirmpwd must be
        // non-empty, equal to pwd, and 6 to 20 ASCII letters or digits. Examples: "abc123" passes,
        // "abc12" fails on length, and "abc_1234" fails the regex.
        if (state) {
            if (!TextUtils.isEmpty(pwd)) {
                String format2 = "^[A-Za-z0-9]+$";
                p2 = Pattern.compile(format2);
                m2 = p2.matcher(pwd);
                b2 = m2.matches();
                if (pwd.length() < 6 || pwd.length() > 20 || !b2) {
                    Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(comfirmpwd)) {
                // Equality is checked before format. For example, "abc" against "abd" produces the
                // mismatch toast, not the format toast.
                if (!pwd.equals(comfirmpwd)) {
                    Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
                    return false;
                }
                String format2 = "^[A-Za-z0-9]+$";
                p2 = Pattern.compile(format2);
                m2 = p2.matcher(comfirmpwd);
                b2 = m2.matches();
                if (comfirmpwd.length() < 6 || comfirmpwd.length() > 20 || !b2) {
                    Toast.makeText(this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 检查验证码格式
     * 
     * @param code
     */
    private boolean checkVerifyCode(String code) {
        // Only emptiness is checked here. Any non-empty code is passed on to the server.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 检查手机号码
     * 
     * @param phoneNum
     */
    private boolean checkMobile(String phoneNum) {
        // An empty field gets its own prompt. Only non-empty input goes through the pattern check.
        if (!TextUtils.isEmpty(phoneNum)) {
            if (!checkPhoneNum(phoneNum)) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * check phone
     * 
     * @param phoneNum
     * @return
     */
    private boolean checkPhoneNum(String phoneNum) {
        // The whole string must be 11 digits starting with 1. For example, "13812345678" matches,
        // while "23812345678", a 10-digit string, or any string containing a space does not.
        String format = "^((1[0-9][0-9])|(1[0-9][^4,\\D])|(1[0-9][0,5-9]))\\d{8}$";

        Pattern p = Pattern.compile(format);
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    /**
     * 获取验证码
     */
    private void getVcode(final String phoneNum) {
        // The MobclickAgent event is logged before the request starts. It uses the same event name
        // as userRegister.
        MobclickAgent.onEvent(this, "register_id");

        // 获取验证码
        new AsyncTask<Void, Void, BaseInfo>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPd = Utils.getProgressDialog(UserRegisterActivity.this, this);
                mPd.show();
            }

            @Override
            protected BaseInfo doInBackground(Void... params) {
                BaseInfo baseInfo = null;
                try {
                    // A NetException or JSONException is only printed. The task then returns null,
                    // which leads to the generic failure toast.
                    baseInfo = new NetEngine().getVcode(phoneNum, "1");
                } catch (NetException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return baseInfo;
            }

            @Override
            protected void onPostExecute(BaseInfo result) {
                super.onPostExecute(result);

                if (mPd != null && mPd.isShowing()) {
                    mPd.dismiss();
                }
                mPd = null;

                // Only code "1" starts the countdown. Any other non-null result shows the server's
                // message text.
                if (result != null && result.getCode() != null && result.getCode().equals("1")) {
                    resendThread();
                } else {
                    if (result != null) {
                        Toast.makeText(UserRegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserRegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * 重发倒计时线程
     */
    private void resendThread() {
        // The flag is set before the thread starts, so the loop condition is already true on its
        // first check.
        mIsExecute = true;
        // Keeps the verify button disabled while the countdown runs; the phone field watcher leaves
        // it disabled until the countdown ends.
        setBtnVerifyState(false);

        mTimerThread = new Thread() {

            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The loop ends when a full minute has passed or when closeTimer clears the flag,
                // whichever comes first.
                while (mIsExecute) {
                    if (System.currentTimeMillis() - startTime >= INTERVAL_TIME) {
                        break;
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    // This is the remaining time in whole seconds, truncated. For example, 1,500
                    // ms after start it gives (60000 − 1500) / 1000 = 58.
                    msg.arg1 = (int) ((INTERVAL_TIME - System.currentTimeMillis() + startTime) / 1000);
                    mHandler.sendMessage(msg);
                    try {
                        // Ticks go out about every 50 ms, so the handler receives about twenty
                        // updates per second, most of them repeating the same second value. An
                        // interrupt from closeTimer ends the sleep early, and the loop then sees
                        // the cleared flag.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This message is sent after the loop in both cases, timeout or cleared flag. It
                // is what restores the button.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        mTimerThread.start();
    }

    /**
     * 重置发送的状态
     * 
     * @param isState
     */
    private void setBtnVerifyState(boolean isState) {
        // The true branch restores the original label. The false branch keeps whatever text the
        // button has, such as the countdown label.
        if (isState) {
            mBtnVerify.setText("获取验证码");
            mBtnVerify.setEnabled(true);
            mBtnVerify.setTextColor(getResources().getColor(R.color.black_33));
            mBtnVerify.setBackgroundResource(R.drawable.icon_register_normal);
        } else {
            mBtnVerify.setEnabled(false);
            mBtnVerify.setTextColor(getResources().getColor(R.color.color_gray));
            mBtnVerify.setBackgroundResource(R.drawable.icon_register_press);
        }
    }

    private void closeTimer() {
        // The flag is cleared before the interrupt, so when the sleeping thread wakes it leaves
        // the loop instead of ticking again.
        mIsExecute = false;
        if (mTimerThread != null && mTimerThread.isAlive()) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     * This lets the timer thread change the button text only through messages. Message 0 carries
     * the seconds left in arg1, and message 1 ends the countdown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mBtnVerify.setText("重新发送(" + msg.arg1 + "秒)");
                    break;

                case 1:
                    closeTimer();
                    // This enables the button with its normal label whatever the phone field
                    // currently holds.
                    setBtnVerifyState(true);
                    break;
            }
        }
    };

    private void userRegister(final String mobile, final String mobilecode, final String pwd) {
        // Message 1 is queued so that on a later turn of the main loop any countdown stops and the
        // verify button is re-enabled while the registration request runs.
        mHandler.sendEmptyMessage(1);

        MobclickAgent.onEvent(this, "register_id");

        new AsyncTask<Void, Void, BaseInfo>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPd = Utils.getProgressDialog(UserRegisterActivity.this, "正在注册……", this);
                mPd.show();
            }

            @Override
            protected BaseInfo doInBackground(Void... params) {
                BaseInfo baseInfo = null;
                try {
                    // Any Exception from the request is printed and turned into a null result.
                    baseInfo = new NetEngine().userRegister(mobile, mobilecode, pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return baseInfo;
            }

            @Override
            protected void onPostExecute(BaseInfo result) {
                super.onPostExecute(result);

                if (mPd != null && mPd.isShowing()) {
                    mPd.dismiss();
                }
                mPd = null;

                // Success requires a non-empty code equal to "1". On failure, the server message
                // is shown if it has text, and a fixed failure toast otherwise.
                if (result != null && !TextUtils.isEmpty(result.getCode()) && (result.getCode().equals("1"))) {
                    userLogin();
                } else {
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        Toast.makeText(UserRegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    private void userLogin() {
        new AsyncTask<Void, Void, LoginInfo>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPd = Utils.getProgressDialog(UserRegisterActivity.this, "正在登录……", this);
                mPd.show();
            }

            @Override
            protected LoginInfo doInBackground(Void... params) {
                LoginInfo loginInfo = null;
                try {
                    // The login uses the current text of the phone and password fields, read from
                    // the background thread. It runs only after registration has succeeded.
                    loginInfo = new NetEngine(). getLoginInfo(UserRegisterActivity.this, mEtPhonem.getText().toString(), mEtPwd.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return loginInfo;
            }

            @Override
            protected void onPostExecute(LoginInfo result) {
                super.onPostExecute(result);

                if (mPd != null && mPd.isShowing()) {
                    mPd.dismiss();
                }
                mPd = null;

                // "1".equals is used so that a null code counts as failure instead of throwing.
                if (result != null && "1".equals(result.getCode())) {
                    // 登录成功
                    Intent intent = new Intent(UserRegisterActivity.this, MainPageNewActivity.class);
                    // Both the returned LoginInfo and the shared instance from getInstance are
                    // saved before the main page is opened.
                    result.saveInstance(UserRegisterActivity.this);
                    LoginInfo.getInstance().saveInstance(UserRegisterActivity.this);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing main page and clears
                    // the activities above it. Extra "tag" 0 is passed to that page, and this
                    // screen finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("tag", 0);
                    startActivity(intent);
                    UserRegisterActivity.this.finish();
                } else {
                    // 登录失败
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        Toast.makeText(UserRegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserRegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }
}
