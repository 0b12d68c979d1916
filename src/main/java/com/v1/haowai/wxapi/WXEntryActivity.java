/*
 * Receives WeChat SDK callbacks for both sharing and login. The activity registers the app, passes
 * its launch intent and any later intent to the SDK, and the SDK calls back onReq or onResp.
 * onResp turns the result code into a status of 0, 1 or 2. The status goes to the share listener
 * when Constant.isShare is set, otherwise to the login screen when Constant.isLogin is set. The
 * activity then always closes itself.
 */
package com.v1.haowai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.haowai.Constant;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.util.Logger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
    public final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory
				.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
        // Without this call the SDK never dispatches the response that launched this activity, and
        // onResp would not run.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("weixin", "onNewIntent了");
        // Replacing the stored intent keeps getIntent consistent with the intent just handed to
        // the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		Logger.i("weixin", "微信onReq111111111了");
		 switch (req.getType()) {
         default:
             break;
         }
	}
	
	/*
	参数|含义|错误码
	-4|用户拒绝授权|ERR_AUTH_DENIED
	-2|用户取消|ERR_USER_CANCEL
	0|发送成功|ERR_OK
*/
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Logger.i(TAG,"resp.toString()=="+resp.toString());
			// Share takes precedence: if both flags are set, only the share listener is told.
			if (Constant.isShare) {
				Constant.listenerShare.processOfShare(this,0);
			}else if(Constant.isLogin)
			{
				// The cast is only valid for login responses, which is why it sits behind the
				// isLogin branch.
				SendAuth.Resp sendResp= (SendAuth.Resp) resp;
				   
				   String Wxcode = sendResp.code;
				// Login2Activity is a static reference that may be null if that screen is gone;
				// the code is then dropped without notice.
				if (RegisterActivity.Login2Activity != null) {
					
					RegisterActivity.Login2Activity.LoginProcessWeixin(0,Wxcode);
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (Constant.isShare) {
				Constant.listenerShare.processOfShare(this,1);
			}else if(Constant.isLogin)
			{
				if (RegisterActivity.Login2Activity != null) {
					RegisterActivity.Login2Activity.LoginProcessWeixin(1,"");
				}
				Toast.makeText(WXEntryActivity.this, "授权已取消", Toast.LENGTH_LONG).show();
			}
			break;
		// Denial and every unlisted error code below both report status 2, so callers cannot tell
		// them apart.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (Constant.isShare) {
				Constant.listenerShare.processOfShare(this,2);
			}else if(Constant.isLogin)
			{
				if (RegisterActivity.Login2Activity != null) {
					RegisterActivity.Login2Activity.LoginProcessWeixin(2,"");
				}
				Toast.makeText(WXEntryActivity.this, "授权已拒绝", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			if (Constant.isShare) {
				Constant.listenerShare.processOfShare(this,2);
			}else if(Constant.isLogin)
			{
				if (RegisterActivity.Login2Activity != null) {
					RegisterActivity.Login2Activity.LoginProcessWeixin(2,"");
				}
				Toast.makeText(WXEntryActivity.this, "授权失败", Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Runs after every branch, so this activity never stays on screen past one response.
		finish();
	}
	    
}
