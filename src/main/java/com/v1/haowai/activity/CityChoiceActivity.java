/*
 * Lets the user pick a province and city from a list read from a database bundled in assets, or
 * accept the location handed in by the caller, and returns the choice as "proname" and "cityname"
 * extras. initData parses the incoming "currentPosition" and calls copyFile, which either finds
 * the database already in the files directory or copies it on a worker thread; in both cases
 * cityHandler then gets a success or error message on the main thread. On success it starts
 * loadCitysAsync, which reads the cities in the background and builds CityListAdapter. The
 * adapter's section array and first-row map are then copied into the activity so the letter
 * sidebar can jump the list and flash a letter overlay, a separate window added in initOverlay and
 * removed in onDestroy.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.domain.CityChoiceinfo;
import com.v1.haowai.util.CityChoiceDBUtil;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;
import com.v1.haowai.view.LetterListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class CityChoiceActivity extends BaseActivity {
	private ListView content;
	private LetterListView letterListView;
	private CityListAdapter contentAdapter;
	/**
	 * Copied from the adapter once the list loads; maps each index string to the first row that
	 * carries it. It stays null until then, which is what the letter listener checks.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * One entry per list row rather than per distinct letter, so sections[position] is the index
	 * letter of that row.
	 */
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private TextView overlay;
	private TextView choiceAddress;
	/**
	 * Filled from the incoming address when it parses; otherwise its names stay unset, but the
	 * object itself is never reassigned here.
	 */
	private CityChoiceinfo choiceinfo = new  CityChoiceinfo();
	private TextView txtTitle=null;
	private ProgressDialog progDialog;
	/**
	 * Set in onDestroy so a message from the copy thread that arrives after the activity is gone
	 * does not touch dialogs or start loading.
	 */
	private boolean destroyed;
	protected static final int COPY_DATABASE_ERROR = 11;
	protected static final int COPY_DATABASE_SUCCESS = 12;
	/**
	 * Created with the activity on the main thread, so messages sent from the copy thread are
	 * handled on the UI thread, where dialogs and list views may be touched.
	 */
	private Handler cityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case COPY_DATABASE_ERROR:
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
					progDialog = null;
				}
				Toast.makeText(CityChoiceActivity.this, "城市信息初始化失败",
						Toast.LENGTH_SHORT).show();
				break;
			case COPY_DATABASE_SUCCESS:
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
					progDialog = null;
				}
				//Load data
				new loadCitysAsync().execute();
				// Initialize overlay for letter choice
				initOverlay();
				break;
			}
		}
	};
	private static final int REQUEST_CODE=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_choice);
		
	}

	@Override
	protected void initView() {
		content = (ListView) findViewById(R.id.citychoice_content);
		letterListView = (LetterListView) findViewById(R.id.citychoice_letter);
		choiceAddress = (TextView) findViewById(R.id.tv_choice_address);
		txtTitle = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void initData() {
		txtTitle.setText(R.string.activity_shooting_site_side_citychoice);
		// Expects "province city" separated by a single space, e.g. "广东省 深圳市" gives proname 广东省
		// and cityname 深圳市. A single word or three parts leaves choiceinfo unset, and the
		// location-failure text is never split.
		String address=getIntent().getStringExtra("currentPosition");
		if(!TextUtils.isEmpty(address)){
			choiceAddress.setText(address);
			if(!"未成功获取您的地理位置".equals(address)){
				String[] split = address.split(" ");
				if(split!=null && split.length==2){
					choiceinfo.setProname(split[0]);
					choiceinfo.setCityname(split[1]);
				}
			}
		}
		// Starts the chain copy, then handler message, then list load and overlay.
		copyFile("city.db");
	}

	@Override
	protected void setListener() {
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's province and city go back to the caller with result code 0.
				CityListAdapter adapter = (CityListAdapter) parent.getAdapter();
				CityChoiceinfo info = (CityChoiceinfo) adapter
						.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("proname", info.getProname());
				intent.putExtra("cityname", info.getCityname());
				setResult(REQUEST_CODE, intent);
				finish();
			}
		});
		// Closes without setting any result.
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right_btn_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns whatever initData parsed from the address; the names may be null if
				// nothing parsed.
				if(choiceinfo!=null){
					Intent intent = new Intent();
					intent.putExtra("proname", choiceinfo.getProname());
					intent.putExtra("cityname", choiceinfo.getCityname());
					setResult(REQUEST_CODE, intent);
					finish();
				} else {
					ToastAlone.showToast(CityChoiceActivity.this,"未选择任何地区",Toast.LENGTH_SHORT);
				}
			}
		});
	}
	/**
	 * Floats the big letter above the list in its own window; the not-focusable and not-touchable
	 * flags keep it from taking key focus or touches from the list. It starts INVISIBLE until a
	 * letter is touched.
	 */
	private void initOverlay() {
		handler = new Handler();
		overlayThread = new OverlayThread();
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.toast_city_choice, null);
		overlay.setVisibility(View.INVISIBLE);
		int flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, flags,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * The constructor derives the sections and the first-row map in one pass. For index strings A,
	 * A, B the sections are [A, A, B] and alphaIndexer is {A: 0, B: 2}; if a letter's rows are not
	 * contiguous, only its first occurrence is recorded.
	 */
	private class CityListAdapter extends BaseAdapter implements SectionIndexer {
		private List<CityChoiceinfo> list = null;
		private LayoutInflater inflater;
		private HashMap<String, Integer> alphaIndexer;
		private String[] sections;
		
		public CityListAdapter(Context context, List<CityChoiceinfo> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getCharindex();
				sections[i] = currentStr;
				if (!alphaIndexer.containsKey(currentStr)) {
					alphaIndexer.put(currentStr, i);
				}

			}
		}
		public HashMap<String, Integer> getAlphaIndexer(){
			return alphaIndexer;
		}

		public int getCount() {
			return this.list != null ? this.list.size() : 0;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the ViewHolder tag and shows province and city
		 * separated by two spaces.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_city_choice, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CityChoiceinfo cityinfo = list.get(position);
			String name = cityinfo.getProname() + "  " + cityinfo.getCityname();
			viewHolder.name.setText(name);
			return convertView;
		}

		/**
		 * The section number indexes the per-row sections array and then maps to that letter's
		 * first row, e.g. section 1 in [A, A, B] gives "A" and then row 0.
		 */
		public int getPositionForSection(int section) {
			String str = sections[section];
			return alphaIndexer.get(str);
		}
		
		/**
		 * Returns the first row whose letter matches, so for [A, A, B] position 1 gives 0 and
		 * position 2 gives 2; 0 if nothing matches.
		 */
		public int getSectionForPosition(int position) {
			String index = list.get(position).getCharindex();
			for (int i = 0; i < sections.length; i++) {
				if (sections[i].equals(index)) {
					return i;
				}
			}
			return 0;
		}

		public Object[] getSections() {
			return sections;
		}
		
		private final class ViewHolder {
			TextView name;
			TextView alpha;
		}
	}
	private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
		/**
		 * Touching "B" with {A: 0, B: 2} scrolls to row 2 and shows sections[2]. Removing any
		 * pending hide before reposting restarts the 1.5 second timer, so sliding across letters
		 * keeps the overlay visible.
		 */
		public void onTouchingLetterChanged(final String s) {
			// 城市列表尚未加载时忽略
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				content.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
	/**
	 * A Runnable posted on the main-thread handler, not a separate thread; GONE hides the overlay
	 * until the next touch makes it VISIBLE.
	 */
	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The overlay was added straight to the WindowManager, so it has to be removed here; it is
	 * null when the database never loaded.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
		}
	}
	/**
	 * Back finishes without setting a result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * An exception while reading leaves citys null, and onPostExecute then shows the failure
	 * toast, as it does for an empty list.
	 */
	private class loadCitysAsync extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		private List<CityChoiceinfo> citys;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=Utils.getProgressDialog(CityChoiceActivity.this,this);
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				CityChoiceDBUtil dao=new CityChoiceDBUtil(CityChoiceActivity.this);
				citys =dao.getCitys();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			if (citys != null && !citys.isEmpty()){
				contentAdapter = new CityListAdapter(CityChoiceActivity.this,citys);
				content.setAdapter(contentAdapter);
				// The activity keeps its own references so the letter listener can work without
				// going through the adapter.
				sections = (String[]) contentAdapter.getSections();
				alphaIndexer=contentAdapter.getAlphaIndexer();
			} else {
				Toast.makeText(CityChoiceActivity.this, "初始化城市列表数据失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 将assets中的数据库文件拷贝到files目录，已存在则直接加载
	 * @param filename
	 */
	private void copyFile(final String filename) {
		// A non-empty file is taken as a complete copy. Even then, the success message is handled
		// only after initData returns, because it goes through the handler queue.
		final File file=new File(getFilesDir(),filename);
		if(file.exists() && file.length()>0){
			Logger.i("TAG","数据库文件已经存在，不用拷贝");
			Message message = Message.obtain();
			message.what = COPY_DATABASE_SUCCESS;
			cityHandler.sendMessage(message);
		} else {
			// Indeterminate and not cancelable, so it stays up until cityHandler dismisses it.
			progDialog = ProgressDialog.show(this, null, "正在读取数据", true,
					false);
			new Thread() {
				@Override
				public void run() {
					File destfile=copyFile(CityChoiceActivity.this,filename,file.getAbsolutePath());
					
					Message message = Message.obtain();
					if(destfile!=null){
						message.what = COPY_DATABASE_SUCCESS;
					}else{
						// The partial file is deleted so the next launch copies again instead of
						// taking a non-empty leftover as complete.
						file.delete();
						message.what = COPY_DATABASE_ERROR;
					}
					cityHandler.sendMessage(message);
				}
			}.start();
		}
	}
	/**
	 * Streams the asset to dest in 1 KB chunks and returns the destination File, or null on any
	 * IOException. The finally block closes both streams again and ignores errors from the second
	 * close.
	 */
	public static File copyFile(Context context,String fileName,String dest){
		File file=null;
		InputStream is=null;
		FileOutputStream fos=null;
		try {
			is=context.getAssets().open(fileName);
			Logger.i(TAG,"dest=="+dest);
			 file = new File(dest);
			fos=new FileOutputStream(file);
			byte[] b=new byte[1024];
			int len=0;
			while((len=is.read(b))!=-1){
				fos.write(b, 0, len);
			}
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			file=null;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
		return file;
	}
}
