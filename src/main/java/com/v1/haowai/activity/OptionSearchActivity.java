/*
 * Search screen that inflates its layout, looks up the keyword panel, keyword list, search box and
 * clear buttons, and wires two header views to close the screen. The state fields hold display
 * flags, the adapter and the entered key for the search panels.
 */
package com.v1.haowai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.adapter.SearchKeyAdapter;

/**
 * 搜索方法类
 */
public class OptionSearchActivity extends BaseActivity 
{
	private RelativeLayout layoutKeyWord = null;//关键字布局
	private RelativeLayout layoutNoKeyWord = null;//无关键字数据布局
	private boolean isLayoutNoKey = false; 
	private Button btnKeyWordClear = null;//清空按钮
	private ListView listView_search_key = null;
	private SearchKeyAdapter adapter = null;//适配器
	private boolean isLayoutKey =  false;//标识选择历史记录或搜索框弹出框
	private EditText editSearchCon = null;//搜索框
	private boolean isOnclickSearch =  false;//点击搜索按钮标志
	public String strKey = "";//输入文本信息
	private ImageView btnClearText = null;//清空文本输入框按钮
	private View headViewNoData = null;
	private boolean isVideoResultZero = false;//视频搜索的结果数是否为0
	
	TextView aboutTitle;
	RelativeLayout aboutTitleBack;
	//有数据
	private final int TYPE_HAS_DATA = 0;
	//无数据
	private final int TYPE_HAS_NoDATA = 1;
    /**
     * Starts at 0, the same value as TYPE_HAS_DATA.
     */
    private int type = 0;
  //视频
    private int videos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the layout is set here; view lookup and click wiring happen in initView and
		// initData.
		setContentView(R.layout.activity_option_search);
	}

	@Override
	protected void initView()
	{
		// Only looks up views and stores them in fields; no listeners are attached here.
		layoutKeyWord = (RelativeLayout) findViewById(R.id.search_keylist_back);
		layoutNoKeyWord = (RelativeLayout) findViewById(R.id.search_nocondition_back);
		btnKeyWordClear = (Button) findViewById(R.id.search_key_clear);
		listView_search_key = (ListView) findViewById(R.id.search_key_listview);
		editSearchCon = (EditText) findViewById(R.id.search_condition_edit);
		btnClearText = (ImageView) findViewById(R.id.search_btn_clear_key);
	}

	@Override
	protected void initData() 
	{
		// Both the tv_result and lay_result views finish the activity, so either one closes the
		// screen without setting a result.
		findViewById(R.id.tv_result).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
