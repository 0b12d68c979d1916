/*
 * Builds the "my" tab: a profile header backed by the LoginInfo singleton, plus menu rows that
 * open in-app web pages, the ranking list, the saved items list and a version check. onCreateView
 * inflates and wires the layout once and then keeps it. onResume re-reads the login state each
 * time the tab shows. Tapping the header starts a login or a logout confirmation, depending on
 * whether the user is logged in. The logout and the update prompts share the dialogCommon field,
 * so only the most recent dialog is referenced.
 */
package com.v1.haowai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.v1.haowai.activity.MainActivity;
import com.v1.haowai.activity.MyCollectionActivity;
import com.v1.haowai.activity.PaiHBContentActivity;
import com.v1.haowai.activity.RegisterActivity;
import com.v1.haowai.activity.WebViewActivity;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.SetHead;
import com.v1.haowai.domain.UpgradeEntry;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;
import com.v1.haowai.util.Helper;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.widgets.MyDialog;

public class ContentMyFragment extends V1BaseFragment {

	private View						mRootView;
	private boolean						mIsDestory		= false;
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the setTitle call
	 * there always has an activity.
	 */
	private Activity				mActivity;
	private final String				TAG				= "MainPageMyFragement";
	private LayoutInflater				mInflater;

	private LinearLayout				mLayout_UnLogin;

	private RelativeLayout				layoutUserInfo	= null;
	private RelativeLayout				layoutUserMsg	= null;
	private ImageView					userHead		= null;
	private TextView					txtUserName		= null;
	private TextView					txtUserDes		= null;

	// 相关变量
	private String						version			= "";																													//版本号
	/**
	 * Holds the versionCode read in initData, while version holds the versionName shown as "Ver"
	 * plus that name.
	 */
	private int							ver1			= 0;
	private View						menu_gongzonghao, menu_version,menu_about, menu_guanzhu, menu_collection, menu_tuijianfriend;
	private TextView					cur_version;
	private String						PackageName		= "";
	/**
	 * Passed as the request tag to RequestManager.postRequest for the version check.
	 */
	private static final int			APP_UPDATE_TAG	= 400;																													// 更新
	/**
	 * Each call to unlogin or updataShow replaces this with a new dialog, and the button listeners
	 * dismiss whichever dialog the field holds when clicked.
	 */
	private MyDialog					dialogCommon;
	
	private TextView					myUnlogin_user_nickname;
	private ImageView					myUnlogin_user_head_img;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity.setTitle("热点");
		// The root view is cached, so a later onCreateView for the same fragment instance skips
		// inflating, data loading and listener setup.
		if (mRootView == null) {
			mRootView = mInflater.inflate(R.layout.fragment_my, null);
			// 初始化布局
			initView();
			// 加载数据
			initData();
			// 设置监听
			setListener();
		}
		// A reused root can still be attached to the previous container, and the framework throws
		// if a view that already has a parent is added again.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mLayout_UnLogin = (LinearLayout) mRootView.findViewById(R.id.myUnlogin_user_bg);
		layoutUserInfo = (RelativeLayout) mRootView.findViewById(R.id.mylogin_user_info_bg);
		userHead = (ImageView) mRootView.findViewById(R.id.mylogin_user_head_img);
		txtUserName = (TextView) mRootView.findViewById(R.id.mylogin_user_nickname);
		txtUserDes = (TextView) mRootView.findViewById(R.id.mylogin_user_description);
		menu_gongzonghao = mRootView.findViewById(R.id.menu_gongzonghao);
		menu_about = mRootView.findViewById(R.id.menu_about);
		menu_version = mRootView.findViewById(R.id.menu_version);
		menu_guanzhu = mRootView.findViewById(R.id.menu_guanzhu);
		menu_tuijianfriend = mRootView.findViewById(R.id.menu_tuijianfriend);
		cur_version = (TextView) mRootView.findViewById(R.id.cur_version);
		menu_collection = mRootView.findViewById(R.id.menu_collection);
		myUnlogin_user_head_img = (ImageView) mRootView.findViewById(R.id.myUnlogin_user_head_img);
		myUnlogin_user_nickname = (TextView) mRootView.findViewById(R.id.myUnlogin_user_nickname);
	}

	private void initData() {
		// An empty nickname, or the literal text "null", falls back to the user name, so a
		// nickname "null" shows the user name instead.
		if (!TextUtils.isEmpty(LoginInfo.getInstance().getNickName()) && !LoginInfo.getInstance().getNickName().equals("null")) {
			myUnlogin_user_nickname.setText(LoginInfo.getInstance().getNickName());
		} else {
			myUnlogin_user_nickname.setText(LoginInfo.getInstance().getUserName());
		}
		setTextDetail(LoginInfo.getInstance().getDetail());
		PackageManager pm = getActivity().getPackageManager();
		// If the package lookup fails, version keeps its earlier value ("" the first time) and the
		// label reads just "Ver".
		try {
			PackageName = getActivity().getPackageName();
			PackageInfo pi = pm.getPackageInfo(PackageName, 0);
			version = pi.versionName;
			ver1 = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		cur_version.setText("Ver" + version);
	}
	
	/**
	 * Prefers the cached head bitmap, cropped round. Otherwise SetHead loads the image using the
	 * stored image URL and sex. After logout LoginInfo has been cleared, so this then works from
	 * the cleared values.
	 */
	public void initDataOfResume(){
		if (AppContext.getHeadBitmap() != null) {
			myUnlogin_user_head_img.setImageBitmap(Utils.toRoundBitmap(AppContext.getHeadBitmap()));
		}else{
			SetHead setHead= new SetHead();
			setHead.setHead(LoginInfo.getInstance().getUserImg(), LoginInfo.getInstance().getSex(), myUnlogin_user_head_img);
		}	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the logged-in path re-reads the profile. Logged out, only the nickname text changes
		// and the head image is left as it was.
		if (LoginInfo.getInstance().isLogin()) {
			initData();
			initDataOfResume();
		}else{
			myUnlogin_user_nickname.setText("未登录");
		}
	}

	private void setListener() {
		// The same header either starts login or asks to log out, decided at click time.
		mLayout_UnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LoginInfo.getInstance().isLogin()) {
					login();
				} else {
					unlogin();
				}
			}
		});
		menu_gongzonghao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each web-backed menu row checks connectivity first and shows a toast instead of
				// opening the page.
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
					return;
				} 
				MobclickAgent.onEvent(getActivity(), "publicNoPage");
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "提交公众号");
				intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=submitNo");
				getActivity().startActivity(intent);
			}
		});
		menu_guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
					return;
				} else if (!LoginInfo.getInstance().isLogin()) {
					login();
				} else {
					Intent intent = new Intent(getActivity(), H5ContentActivity.class);
					intent.putExtra("title", "我的关注");
					intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=attention_list");
					getActivity().startActivity(intent);
				}
			}
		});
		menu_tuijianfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
					return;
				} 
				
					// The ranking page gets Constant.PAI_HB_CODE twice, as the "code" extra and as
					// the cateid query value in the page link.
					Intent intent = new Intent(getActivity(), PaiHBContentActivity.class);
					intent.putExtra("title", Constant.PAI_HB_NAME+"排行榜");
					intent.putExtra("code", Constant.PAI_HB_CODE);
					intent.putExtra("adLink", "http://api.newsapp.example/api/article/get_template?template=sort_list&cateid="+Constant.PAI_HB_CODE);
					getActivity().startActivity(intent);
			}
		});
		menu_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(getActivity())) {
					Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
					return;
				} 
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("title", "关于");
				intent.putExtra("adLink","http://api.newsapp.example/api/article/get_template?template=aboutUs");
				getActivity().startActivity(intent);
			}
			
		});
		//检测更新
		menu_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUpdataFrom();
			}
		});
		// Unlike the other rows, saved items opens with no network or login check.
		menu_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "mySavePage");
				Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Request code 101 is the one onActivityResult matches to refresh the header after login.
	 */
	private void login() {
		Intent intent_login = new Intent(getActivity(), RegisterActivity.class);
		intent_login.putExtra("loginFlag", 0);
		startActivityForResult(intent_login, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				// Re-runs the onResume refresh so the header shows the newly logged-in user. Any
				// other result code leaves the view unchanged.
				onResume();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A null or empty detail shows a placeholder in dark_gray, and real text is shown in gray_bg.
	 */
	private void setTextDetail(String detail) {
		if (detail == null || detail.equals("")) {
			txtUserDes.setText("Ta很懒，什么都没说");
			txtUserDes.setTextColor(getResources().getColor(R.color.dark_gray));

		} else {
			txtUserDes.setText(detail);
			txtUserDes.setTextColor(getResources().getColor(R.color.gray_bg));
		}
	}

	/**
	 * 检测版本
	 */
	private void getUpdataFrom() {
		// Posts the local versionCode as "pcode" and the versionName as "version". If the package
		// lookup fails, the request still goes out without those parameters.
		if (!Helper.checkConnection(getActivity())) {
			Toast.makeText(getActivity(), "网络不可用！", Toast.LENGTH_SHORT).show();
			return;
		}
		
	    String url = "http://api.newsapp.example/api/app/version";
	    ParamList params = new ParamList();
	    PackageManager pm = getActivity().getPackageManager();
	    try {
	        PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
	        params.add(new ParamList.Parameter("pcode", pi.versionCode+""));// 获取本地版本号
	        params.add(new ParamList.Parameter("version", pi.versionName+""));// 获取本地版本名
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    RequestManager.getInstance().postRequest(getActivity(), url, params, UpgradeEntry.class, APP_UPDATE_TAG, new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object object, int code, String message, String key) {
                Logger.i(TAG, "onSuccess.object="+object);
                // The response can arrive after the fragment has detached. With no activity there
                // is nothing to toast or show a dialog on.
                if (getActivity() == null) {
                    return;
                }
                if(object != null) {
                    UpgradeEntry mainData = (UpgradeEntry) object;
                    if (mainData.getResult()!= null) {
                        // Result code 1 means the server answered. Uptype "0" then means already
                        // current, and any other uptype opens the update dialog. Any other code
                        // shows the server message as a long toast.
                        if (mainData.getResult().getCode()==1) {
                            if(mainData.getUpgrade() != null){
                                if(mainData.getUpgrade().getUptype().equals("0")){
                                    Toast.makeText(getActivity(), "当前是最新版本", Toast.LENGTH_SHORT).show(); 
                                }else{
                                    updataShow(mainData.getUpgrade().getMsg(), mainData.getUpgrade().getUrl(),
                                                    mainData.getUpgrade().getUptype());
                                }
                            }
                        } else {
                            ToastAlone.showToast(getActivity(), mainData.getResult().getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Failures are only logged, and the user gets no feedback.
                Logger.i("tag---onFailure", message);
            }
        });
	}

	private void unlogin() {

		if (dialogCommon != null) {
			dialogCommon = null;
		}
		dialogCommon = new MyDialog(getActivity(), R.style.dialog_custom, true);
		RelativeLayout linearlayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(
				R.layout.dialog_version_updata, null);
		// A minimum width far larger than any screen makes the content stretch to the widest the
		// dialog allows.
		linearlayout.setMinimumWidth(10000);
		// The later calls override this one, so the final state is not cancelable by back or by an
		// outside touch. Only the two buttons close it.
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);

		((TextView) dialogCommon.findViewById(R.id.version_intro_1)).setText("您是否退出?");
		((TextView) dialogCommon.findViewById(R.id.version_intro_2)).setVisibility(View.GONE);
		dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogCommon.dismiss();
			}
		});
		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogCommon.dismiss();
				// Clears the stored login, then resets the nickname and reloads the head image
				// from the now-cleared data.
				LoginInfo.getInstance().clear(getActivity());
				myUnlogin_user_nickname.setText("未登录");
				initDataOfResume();
			}
		});
		dialogCommon.show();

	}

	/**
	 * 版本更新显示
	 */
	private void updataShow(String msg, final String url, final String forceUp) {
		if (dialogCommon != null) {
			dialogCommon = null;
		}
		dialogCommon = new MyDialog(getActivity(), R.style.dialog_custom, true);
		RelativeLayout linearlayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(
				R.layout.dialog_version_updata, null);
		linearlayout.setMinimumWidth(10000);
		dialogCommon.setCanceledOnTouchOutside(true);
		dialogCommon.setContentView(linearlayout);
		dialogCommon.setCancelable(false);
		dialogCommon.setCanceledOnTouchOutside(false);
		// A non-empty message is trimmed and shown. An empty one falls back to a string resource
		// plus "Ver" and Constant.PVERSION. A null msg is not handled here.
		if (!msg.equals("")) {
			String strMess = msg.trim();
			((TextView) dialogCommon.findViewById(R.id.version_intro_1)).setText(strMess);
		} else {
			((TextView) dialogCommon.findViewById(R.id.version_intro_1)).setText(getResources().getString(R.string.version_updata_1) + "Ver"
					+ Constant.PVERSION);
		}

		dialogCommon.findViewById(R.id.version_btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogCommon.dismiss();
				// With forceUp "1", declining the update exits the whole app through AppManager.
				// Any other value just closes the dialog.
				if(forceUp.equals("1")){
				    AppManager.getAppManager().AppExit(getActivity());
				}
			}
		});
		dialogCommon.findViewById(R.id.version_btn_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialogCommon.dismiss();
				// Opens the update URL with ACTION_VIEW, so the system picks the app that handles
				// it, typically a browser.
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		dialogCommon.show();
	}
	

}
