/*
 * Runs the side menu, which shows the user's avatar, nickname, profile text and installed version,
 * and sends taps to web pages, favourites, login or logout, and the update check. onCreateView
 * inflates the layout, caches its views, fills the text from the LoginInfo singleton and attaches
 * the click listeners. onResume refreshes the name and avatar each time the fragment resumes.
 * Login is started for a result with request code 101, and a successful result reruns onResume.
 * The update check posts the installed version and shows a toast or a dialog; that dialog and the
 * logout confirmation share the dialogCommon field and one layout.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.umeng.analytics.MobclickAgent;
import com.v1.haowai.AppContext;
import com.v1.haowai.AppManager;
import com.v1.haowai.Constant;
import com.v1.haowai.R;
import com.v1.haowai.activity.H5ContentActivity;
import com.v1.haowai.activity.MyCollectionActivity2;
import com.v1.haowai.activity.PaiHBH5ContentActivity;
import com.v1.haowai.activity.SettingLoginActivity;
import com.v1.haowai.activity.WebViewActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.domain.UpgradeEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.ParamList.Parameter;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.httpmanager.RequestManager.OnResponseListener;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

public class LeftMenuFragment extends V1BaseFragment {
	private boolean mIsDestory = false;
	private View rootView;
	private final String TAG = "MainPageMyFragement";
	/**
	 * Header area whose tap opens login when signed out and the logout confirmation when signed
	 * in.
	 */
	private LinearLayout mLayout_UnLogin;
	private RelativeLayout layoutUserInfo=null;
	private RelativeLayout layoutUserMsg = null;
	private ImageView userHead = null;
	private TextView txtUserName = null;
	private TextView txtUserDes = null;
	private View menu_gongzonghao;
	private View menu_about;
	private View menu_version;
	private View menu_guanzhu;
	private View menu_peihangbang;
	private TextView cur_version;
	private View menu_collection;
	/**
	 * Despite the "Unlogin" names, this image and the nickname view below also show the signed-in
	 * user's avatar and name.
	 */
	private ImageView myUnlogin_user_head_img;
	private TextView myUnlogin_user_nickname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_left_menu, container, false);
		// Order matters: initData and setListener dereference the view fields that initView fills,
		// so initView must run first.
		initView();
		initData();
		setListener();
		return rootView;
	}

	private void initView() {
		mLayout_UnLogin              = (LinearLayout) rootView.findViewById(R.id.myUnlogin_user_bg);
		layoutUserInfo = (RelativeLayout) rootView.findViewById(R.id.mylogin_user_info_bg);
		userHead = (ImageView) rootView.findViewById(R.id.mylogin_user_head_img);
		txtUserName = (TextView) rootView.findViewById(R.id.mylogin_user_nickname);
		txtUserDes  = (TextView) rootView.findViewById(R.id.mylogin_user_description);
		menu_gongzonghao = rootView.findViewById(R.id.menu_gongzonghao);
		menu_about = rootView.findViewById(R.id.menu_about);
		menu_version = rootView.findViewById(R.id.menu_version);
		menu_guanzhu = rootView.findViewById(R.id.menu_guanzhu);
		menu_peihangbang = rootView.findViewById(R.id.menu_peihangbang);
		cur_version      = (TextView) rootView.findViewById(R.id.cur_version);
		menu_collection = rootView.findViewById(R.id.menu_collection);
		myUnlogin_user_head_img = (ImageView) rootView.findViewById(R.id.myUnlogin_user_head_img);
		myUnlogin_user_nickname = (TextView) rootView.findViewById(R.id.myUnlogin_user_nickname);
	}
	
    private void initData() {

    	// Falls back to the user name when the nickname is empty or is the literal text "null",
    	// e.g. nickname "null" with user name "abc" shows "abc".
    	if(!TextUtils.isEmpty(LoginInfo.getInstance().getNickName()) && !LoginInfo.getInstance().getNickName().equals("null")){
    		myUnlogin_user_nickname.setText(LoginInfo.getInstance().getNickName());
    	}else
    		myUnlogin_user_nickname.setText(LoginInfo.getInstance().getUserName());
		setTextDetail(LoginInfo.getInstance().getDetail());
		// Version name and code are read into fields; if the lookup throws NameNotFoundException
		// the error is swallowed and version keeps its previous value ("" on first run).
		PackageManager pm = getActivity().getPackageManager();
		try {
			PackageName = getActivity().getPackageName();
			PackageInfo pi = pm.getPackageInfo(PackageName, 0);
			version = pi.versionName;
			ver1 = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		// For versionName "2.1.0" the label reads "Ver2.1.0"; with no name found it reads just
		// "Ver".
		cur_version.setText("Ver" + version);
	}
    
   /**
    * Uses the cached head bitmap from AppContext, cropped round, when present; otherwise SetHead
    * loads the avatar from the stored image URL and sex into the same view.
    */
   public void initDataOfResume(){

       if (AppContext.getHeadBitmap() != null) {
			myUnlogin_user_head_img.setImageBitmap(Utils.toRoundBitmap(AppContext.getHeadBitmap()));
    	} else {
    		SetHead setHead = new SetHead();
    		setHead.setHead(LoginInfo.getInstance().getUserImg(), LoginInfo.getInstance().getSex(), myUnlogin_user_head_img);
    	}
   }
    
    @Override
    public void onResume(){
    	super.onResume();
		// Signed in, the full header is refilled, including the package lookup; signed out, only
		// the nickname is reset, and the avatar and profile text keep what they showed before.
		if(LoginInfo.getInstance().isLogin()){
			  initData();
			  initDataOfResume();
		}else
			myUnlogin_user_nickname.setText("未登录");
    }
    
	private void setListener() {
		mLayout_UnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LoginInfo.getInstance().isLogin()) {
					login();
				}else
					unlogin();
			}
		});
		
	    menu_gongzonghao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each web entry checks connectivity first and shows a "network unavailable" toast
				// instead of opening the page.
				if(!Helper.checkConnection(getActivity())){
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
				}else{
					// Records an analytics event before opening the page.
					MobclickAgent.onEvent(getActivity(), "publicNoPage");
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("title", "提交公众号");
					intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=submitNo");
					getActivity().startActivity(intent);
				}
			}
		});
	    menu_guanzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Helper.checkConnection(getActivity())){
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
				}else{
					// The follow list needs a login; a signed-out user is sent to login instead
					// and must tap again after signing in.
					if(!LoginInfo.getInstance().isLogin()){
						login();
					}else{
						Intent intent = new Intent(getActivity(), H5ContentActivity.class);
						intent.putExtra("title", "我的关注");
						intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=attention_list");
						getActivity().startActivity(intent);
					}
				}
			}
		});
	    menu_peihangbang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Helper.checkConnection(getActivity())){
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent  = new Intent(getActivity(),PaiHBH5ContentActivity.class);
					// Title joins Constant.PAI_HB_NAME with a ranking suffix; the same code goes
					// both as the "code" extra and as the cateid query parameter.
					intent.putExtra("title", Constant.PAI_HB_NAME+"排行榜");
					intent.putExtra("code", Constant.PAI_HB_CODE);
					intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=sort_list&cateid="+Constant.PAI_HB_CODE);
					getActivity().startActivity(intent);
				}
			}
		});
	    menu_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Helper.checkConnection(getActivity())){
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("title", "关于");
					intent.putExtra("adLink", "http://api.newsapp.example/appsite_api/html5/get_page?page=aboutUs");
					getActivity().startActivity(intent);
				}
			}
		});
	    menu_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The update check does its own connectivity test, so none is done here.
				getUpdataFrom();
			}
		});
	    
	    menu_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favourites open with no connectivity or login check.
				MobclickAgent.onEvent(getActivity(), "mySavePage");
				Intent intent = new Intent(getActivity(), MyCollectionActivity2.class);
				getActivity().startActivity(intent);
			}
		});
	}
	
	private void login(){
		Intent intent_login = new Intent(getActivity(),SettingLoginActivity.class);
		// Request code 101 must match the case handled in onActivityResult.
		intent_login.putExtra("loginFlag", 0);
		startActivityForResult(intent_login, 101);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				// Calling onResume directly reruns the header refresh so the newly signed-in user
				// shows at once.
				onResume();
			}
			break;
		}
	}
	
	private void setTextDetail(String detail){
		// Null or empty detail shows a placeholder in dark gray; any other text is shown in the
		// gray_bg color.
		if(detail == null || detail.equals("")){
			txtUserDes.setText("Ta很懒，什么都没说");
			txtUserDes.setTextColor(getResources().getColor(R.color.dark_gray));
		}else{
			txtUserDes.setText(detail);
			txtUserDes.setTextColor(getResources().getColor(R.color.gray_bg));
		}
	}
	
	
	/**
	 * Tag passed to postRequest along with the update request.
	 */
	private static final int APP_UPDATE_TAG = 400;
	/**
	 * One dialog field serves both the logout confirmation and the update prompt; each of the two
	 * methods replaces it with a fresh dialog.
	 */
	private MyDialog dialogCommon;
	private String version = "";
	private String PackageName = "";
	private int ver1 = 0;
	
	/**
	 * 获取更新信息
	 */
	private void getUpdataFrom(){
		if (!Helper.checkConnection(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
			return;
		}
		ParamList params = new ParamList();
		PackageManager pm = getActivity().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			// pcode carries the version code and version the version name, both as strings; if the
			// lookup throws, the request is posted without them.
			params.add(new Parameter("pcode", pi.versionCode+""));
			params.add(new Parameter("version", pi.versionName+""));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		RequestManager.getInstance().postRequest(getActivity(), "http://api.newsapp.example/appsite_api/index/get_app_update_info",params,UpgradeEntry.class,APP_UPDATE_TAG,
			new OnResponseListener() {					
				@Override
				public void onSuccess(Object object, int code, String message, String key) {
					Logger.i(TAG,"onSuccess.object="+object);
					// The response can arrive after the fragment has left its activity; returning
					// here avoids showing toasts or dialogs with a null context.
					if (getActivity() == null) {
						return;
					}
					if(null != object){		
						UpgradeEntry mainData = (UpgradeEntry) object;
		        	    	if(null != mainData.getResult()){
		        	    		// Result code 1 goes on to the upgrade data, where uptype "0"
		        	    		// means up to date and any other value opens the prompt with
		        	    		// uptype as forceUp; other codes show the server's message; a
		        	    		// missing upgrade object shows nothing.
		        	    		if(mainData.getResult().getCode() == 1){
		        	    			if(mainData.getUpgrade()!=null){
		        	    				if(!mainData.getUpgrade().getUptype().equals("0")){
		        	    					updataShow(mainData.getUpgrade().getMsg(),
			        	        					mainData.getUpgrade().getUrl(),mainData.getUpgrade().getUptype());
		        	    				}else{
		        	    					Toast.makeText(getActivity(), "当前是最新版本", Toast.LENGTH_SHORT).show();}
		        	    				}
		    	    			}else{
		        	    			ToastAlone.showToast(getActivity(), mainData.getResult().getMsg(), Toast.LENGTH_LONG); 
		        	    		}
		        	    	}
					}
				}

				@Override
				public void onFailure(int code, String message) {
					// Failures are only logged, so the user sees no feedback.
					Logger.i("tag---onFailure", message);
				}
			}
		);
	}
	
	private void unlogin(){
		if (dialogCommon != null) {
			dialogCommon = null;
		} 
		// The third argument and the dialog_custom style are passed through to MyDialog unchanged.
		dialogCommon = new MyDialog(getActivity(), R.style.dialog_custom,true);
		//获得dialog的view：
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout linearlayout =(RelativeLayout)inflater.inflate(R.layout.dialog_version_updata, null);
		// A large minimum width makes the content stretch as wide as the dialog window allows.
		linearlayout.setMinimumWidth(10000);
		// Overridden two lines below, so the final state keeps the dialog open on outside taps.
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);//点击后退键dialog不消失
		dialogCommon.setCanceledOnTouchOutside(false);//空出不消失
		
        // Reuses the update dialog layout: the first intro line holds the question and the second
        // is hidden.
        TextView tMess = (TextView) dialogCommon.findViewById(R.id.version_intro_1);
        tMess.setText("您是否退出?");
        TextView tMess2 = (TextView) dialogCommon.findViewById(R.id.version_intro_2);
        tMess2.setVisibility(View.GONE);

        dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
			}
		});
        dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
				// Clears the stored login, then resets the nickname and reloads the avatar from
				// whatever AppContext and LoginInfo now hold.
				LoginInfo.getInstance().clear(getActivity());
				myUnlogin_user_nickname.setText("未登录");
				initDataOfResume();
			}
		});
        dialogCommon.show();
} 
	private void updataShow(String msg,final String url,final String forceUp){
		
		if (dialogCommon != null) {
			dialogCommon = null;
		} 
		dialogCommon = new MyDialog(getActivity(), R.style.dialog_custom,true);
		//获得dialog的view：
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout linearlayout =(RelativeLayout)inflater.inflate(R.layout.dialog_version_updata, null);
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);//点击后退键dialog不消失
		dialogCommon.setCanceledOnTouchOutside(false);//空出不消失
		
		// A non-empty server message is shown trimmed; an empty one falls back to the resource
		// string followed by "Ver" and Constant.PVERSION.
		if(!msg.equals("")){
			String strMess = msg.trim();//string 去空格
				TextView tMess = (TextView) dialogCommon.findViewById(R.id.version_intro_1);
				tMess.setText(strMess);
		}else{
			TextView tMess = (TextView) dialogCommon.findViewById(R.id.version_intro_1);
			tMess.setText(getResources().getString(R.string.version_updata_1) + "Ver"+Constant.PVERSION);
		}
		//取消
        dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
				// Only forceUp "1" exits on cancel; any other non-zero type just closes the
				// prompt.
				if(forceUp.equals("1")){// 强制更新的 点取消直接退出软件
					AppManager.getAppManager().AppExit(getActivity());
				}
			}
		});
        dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogCommon.dismiss();
				// 打开下载地址
				Uri uri = Uri.parse(url);
	        	Intent  it  =  new  Intent(Intent.ACTION_VIEW, uri);
	            startActivity(it);
			}
		});
        dialogCommon.show();
	}	
}
