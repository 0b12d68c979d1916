/*
 * Handles broadcasts from the push SDK, branching on the integer "action" extra of the intent. For
 * a payload message it sends a feedback receipt, parses the payload JSON into TuiSongBaseInfo2 and
 * requests the pushed article by its encrypted id. The reply decides which content screen opens,
 * and MainActivity is the fallback when the request or its data fails. Other actions only read and
 * log their extras. Every non-null payload string is appended to a static buffer shared by all
 * instances in the process.
 */
package com.v1.haowai.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.v1.haowai.Constant;
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.VRContentActivity;
import com.v1.haowai.activity.WebViewContentActivityQuery;
import com.v1.haowai.activity.WebViewVideoActivity3;
import com.v1.haowai.db.dao.NewStatesTB;
import com.v1.haowai.db.service.NewStatesDB;
import com.v1.haowai.domain.TuiSongBaseInfo2;
import com.v1.haowai.domain.TuiSongEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 保存收到的透传（payload）数据
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // Each case reads only the extras its action code carries; codes not listed fall to
        // default and are ignored.
        switch (bundle.getInt("action")) {
        case 10001:
            // 获取透传（payload）数据
            byte[] payload = bundle.getByteArray("payload");
            
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            
            // 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
            
            if (payload != null) {
            	// new String(byte[]) decodes with the platform default charset.
            	String data = new String(payload);
            	if(!TextUtils.isEmpty(data)){
            		TuiSongBaseInfo2 commendBean = new Gson().fromJson(data, TuiSongBaseInfo2.class);
            		// Only a non-null bean triggers the article request; otherwise the payload is
            		// just logged and buffered.
            		if(commendBean != null){
            			getTuiSongDate(context,commendBean);
            		}
            	}
                // Logging and buffering run whether or not parsing produced a bean.
                Log.d("GetuiSdkDemo", "receiver payload : " + data);
                payloadData.append(data);
                payloadData.append("\n");
            }
 
            break;
            
        case 10002:
            // 获取ClientID(CID)
            String cid = bundle.getString("clientid");
            
            break;
            
        case 10007:
        	// The online state is only logged; nothing else changes.
        	boolean  online = bundle.getBoolean("onlineState");
        	Log.d("GetuiSdkDemo", "online = " + online);
        	break;
        case 10009:
            String sn = bundle.getString("sn");
            String code = bundle.getString("code");
            String msg = "设置标签失败, 未知异常";
            // The code only picks a log message; a value not listed, such as 20007, keeps the
            // default unknown-error text.
            switch (Integer.valueOf(code)) {
                case 0:
                    msg = "设置标签成功";
                    break;
                case 20001:
                    msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                    break;
                case 20002:
                    msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                    break;
                case 20003:
                    msg = "设置标签失败, 标签重复";
                    break;
                case 20004:
                    msg = "设置标签失败, 服务未初始化成功";
                    break;
                case 20005:
                    msg = "设置标签失败, 未知异常";
                    break;
                case 20006:
                    msg = "设置标签失败, tag 为空";
                    break;
                case 20008:
                    msg = "还未登陆成功";
                    break;
                case 20009:
                    msg = "该应用已经在黑名单中,请联系售后支持!";
                    break;
                case 20010:
                    msg = "已存 tag 超过限制";
                    break;
                default:
                    break;
            }

            Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
            Log.d("GetuiSdkDemo", "settag result sn = " + msg);

            break;
        default:
            break;
        }
    }
    
    /**
     * Sends device id, version and product code from Constant plus the encrypted aid from the
     * bean; the reply arrives in the listener, which starts one of three content screens or falls
     * back through wenzhangNbz.
     */
    private void getTuiSongDate(final Context mContext,final TuiSongBaseInfo2 info){
		 ParamList param = new ParamList();
		 param.add(new ParamList.Parameter("devid", Constant.DEVID));
		 param.add(new ParamList.Parameter("version", Constant.PVERSION));
		 param.add(new ParamList.Parameter("pcode", Constant.PCODE));
		 param.add(new ParamList.Parameter("aid", info.getEncryptAid()));
			
		 RequestManager.getInstance().getRequest(mContext,"http://api.news-app.example/api/article/get_article_by_aid_for_app",param, "tuisong_data", new RequestManager.OnResponseListener(){
			@Override
			public void onSuccess(Object result, int code, String toastMes,String responseString) {
				// A null or empty result counts as a missing article id and returns to the main
				// screen.
				if(result != null && !TextUtils.isEmpty(result.toString())){
					Gson gson = new Gson();
					TuiSongEntry tuiSongEntry = gson.fromJson(result.toString(), TuiSongEntry.class);
					if(tuiSongEntry == null){
						wenzhangNbz(mContext);
						Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// Code 0 shows the server message and falls back, code 1 proceeds, and any
					// other code opens nothing and shows no toast.
					if(tuiSongEntry.getResult().getCode() == 0){
						wenzhangNbz(mContext);
						Toast.makeText(mContext, tuiSongEntry.getResult().getMessage(), Toast.LENGTH_SHORT).show();
						return;
					}else if(tuiSongEntry.getResult().getCode() == 1){
						TuiSongEntry.TuiSongInfo  tuiSongInfo = tuiSongEntry.getArticle_info();
						if(tuiSongInfo != null){
							// The stored state is looked up by the aid from the push bean; a new
							// one takes the aid from the reply, gets typeid "0", and is only
							// passed along in the intent here.
							NewStatesTB entry_state = NewStatesDB.getInstance().getState(info.getAid());
							if(entry_state == null){
								entry_state = new NewStatesTB();
								entry_state.setAid(tuiSongInfo.getAid());
				                entry_state.setTypeid("0");
							}
							// Flag "3" is tested first, so it opens the VR screen even when the
							// video url contains ".mp4".
							if(!TextUtils.isEmpty(tuiSongInfo.getFlag()) && tuiSongInfo.getFlag().equals("3")){
								Intent intent = new Intent(mContext,VRContentActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("videourl", tuiSongInfo.getVideourls());
								intent.putExtra("title", tuiSongInfo.getTitle());
								// collected carries the state's collection value into the template
								// page; the VR and video branches use template=contentVideo, the
								// last branch template=content.
								intent.putExtra("adLink", "http://api.news-app.example/api/article/get_template?template=contentVideo&devid="
										+ Constant.DEVID + "&version=" + Constant.PVERSION
										+ "&pcode=" + Constant.PCODE + "&aid=" + tuiSongInfo.getAid() + "&collected="+ entry_state.getCollectioned());
						        intent.putExtra("aid", tuiSongInfo.getAid());
								intent.putExtra("NewObj", gson.toJson(tuiSongInfo));
								// The VR screen gets prefer "13"; the other two branches pass
								// "15".
								intent.putExtra("prefer", "13");
					            if(entry_state != null){
					                intent.putExtra("entry_state", gson.toJson(entry_state));
					            }
								mContext.startActivity(intent);
							}else if((!TextUtils.isEmpty(tuiSongInfo.getFlag()) && tuiSongInfo.getFlag().equals("2")) || (!TextUtils.isEmpty(tuiSongInfo.getVideourls()) && tuiSongInfo.getVideourls().toLowerCase().lastIndexOf(".mp4")>=0)){
									//视频
								Intent newOnWebIntent3 = new Intent(mContext,WebViewVideoActivity3.class);
								newOnWebIntent3.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								newOnWebIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								newOnWebIntent3.putExtra("title", tuiSongInfo.getTitle());
								newOnWebIntent3.putExtra("videourl",tuiSongInfo.getVideourls());
								// Playback of a pushed video starts from position 0.
								newOnWebIntent3.putExtra("CurrentPlayPosition", 0);

								newOnWebIntent3.putExtra("adLink", "http://api.news-app.example/api/article/get_template?template=contentVideo&devid="
										+ Constant.DEVID + "&version=" + Constant.PVERSION
										+ "&pcode=" + Constant.PCODE + "&aid=" + tuiSongInfo.getAid() + "&collected="+ entry_state.getCollectioned());
								newOnWebIntent3.putExtra("aid", tuiSongInfo.getAid());
								newOnWebIntent3.putExtra("NewObj", gson.toJson(tuiSongInfo));
								newOnWebIntent3.putExtra("prefer", "15");
					            if(entry_state != null){
					                newOnWebIntent3.putExtra("entry_state", gson.toJson(entry_state));
					            }
								mContext.startActivity(newOnWebIntent3);
							}else{
							    // Any other article opens the generic content page with a fixed
							    // title.
							    Intent intent = new Intent(mContext, WebViewContentActivityQuery.class);
							    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							    intent.putExtra("title", "详情");
							    intent.putExtra("adLink", "http://api.news-app.example/api/article/get_template?template=content&devid="
							    		+ Constant.DEVID + "&version=" + Constant.PVERSION
							    		+ "&pcode=" + Constant.PCODE + "&aid=" + tuiSongInfo.getAid() + "&collected="+ entry_state.getCollectioned());
							    intent.putExtra("NewObj", gson.toJson(tuiSongInfo));
							    intent.putExtra("aid", tuiSongInfo.getAid());
							    intent.putExtra("prefer", "15");
					            if(entry_state != null){
					                intent.putExtra("entry_state", gson.toJson(entry_state));
					            }
							    mContext.startActivity(intent);
							}
						}
					}
				}else{
					wenzhangNbz(mContext);
					Toast.makeText(mContext, "缺少文章id", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int button, String responseString) {
				wenzhangNbz(mContext);
				Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
    /**
     * NEW_TASK lets the receiver's non-Activity context start an activity, and CLEAR_TOP finishes
     * activities above an existing MainActivity in that task so it comes to the front.
     */
    private void wenzhangNbz(Context mContext){
    	Intent intent = new Intent(mContext,MainActivity.class);
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
    }

    private void processCustomMessage(Context context, Bundle bundle){

    }
}
