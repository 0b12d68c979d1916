/*
 * Lets the signed-in user change their nickname: the field is prefilled from LoginInfo, the save
 * button checks the text locally, and only a name that passes is sent to the server on a
 * background AsyncTask. The checks run in order: empty text, GBK byte length between 4 and 20,
 * then a character pattern; the first failure shows a toast and stops there. On server code "1"
 * the new name goes back to the caller in an Intent extra and the screen closes; any other outcome
 * shows a toast and keeps the screen open.
 */
package com.v1.haowai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.view.common.ToastAlone;
import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.ResultInfo;
import com.v1.haowai.engine.NetEngine;
import com.v1.haowai.util.Logger;
import com.v1.haowai.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称方法
 */
public class OptionModifyNickNameActivity extends BaseActivity
{
	private static String TAG = "OptionModifyNickNameActivity";
	private EditText editTextNickName = null;
	private ImageView btnClear = null;
	private TextView txtTitle = null;
	private TextView txtNext =  null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
	}

	@Override
	protected void initView()
	{
		editTextNickName = (EditText)findViewById(R.id.modify_edittext);
		btnClear = (ImageView)findViewById(R.id.modify_btn_clear);
		txtTitle = (TextView) findViewById(R.id.tv_title);
		txtNext = (TextView)findViewById(R.id.right_btn_next);
	}

	@Override
	protected void initData() 
	{
		// Uses the views found in initView, so it must run after it; the field starts with the
		// current nickname held in LoginInfo.
		editTextNickName.setText(LoginInfo.getInstance().getNickName());
		txtNext.setVisibility(View.VISIBLE);
		txtNext.setText(R.string.phone_btn_save);
		txtTitle.setText(R.string.person_nickname_modify);
	}

	@Override
	protected void setListener() 
	{
		txtNext.setOnClickListener
		(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0)
					{
						Logger.i(TAG, "保存昵称");
						// Any exception thrown in this handler, including an unsupported-encoding
						// error from getBytes, is caught and dropped, so no toast is shown for it.
						try
						{
							String nameStr = editTextNickName.getText().toString();
							if (nameStr.equals(""))
							{
								Toast.makeText(OptionModifyNickNameActivity.this, "昵称不能为空!", Toast.LENGTH_SHORT).show();
							}
							else
							{
								// Length is counted in GBK bytes, not characters: ASCII letters
								// take one byte and Chinese characters two, so "ab" (2 bytes) is
								// too short, two Chinese characters (4 bytes) pass, and eleven
								// Chinese characters (22 bytes) are too long.
								byte[] name = nameStr.getBytes("GBK");
								if (name != null)
								{
									if (name.length < 4)
									{
										Toast.makeText(OptionModifyNickNameActivity.this, "昵称太短,长度（4-20）个字！", Toast.LENGTH_SHORT).show();
									}
									else if(name.length > 20)
									{
										Toast.makeText(OptionModifyNickNameActivity.this, "昵称太长,长度（4-20）个字！", Toast.LENGTH_SHORT).show();
									}
									else
									{
										//正则表达式--限制不能以"_"结尾， 不能以"_"开头
										Pattern p1 = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
										// Allowed characters are ASCII letters, digits, underscore
										// and the CJK ideograph range; the two lookaheads reject a
										// leading or trailing underscore, so "a_b" matches while
										// "_ab" and "ab_" do not.
										Matcher m1 = p1.matcher(nameStr);
										boolean b1 = m1.matches();
										if (!b1)
										{
											Toast.makeText(OptionModifyNickNameActivity.this, "昵称格式错误!", Toast.LENGTH_SHORT).show();
										}
										else
										{
											// Only a name that passed all three checks reaches the
											// network task.
											new GetDataAsync(editTextNickName.getText().toString()).execute();
										}
									}
								}
								else
								{
									Toast.makeText(OptionModifyNickNameActivity.this, "昵称格式错误", Toast.LENGTH_SHORT).show();
								}
							}
						}
						catch(Exception e)
						{}
					}
				}
		);
		// The header lay_result view closes the screen without setting a result.
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		//清空按钮
		btnClear.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				editTextNickName.setText("");
			}
		});
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	/**
	 * 异步获取数据
	 */
	private class GetDataAsync extends AsyncTask<Void, Void, Boolean>
	{
		private ProgressDialog pd;//进度条
		private String errorMsg = "";//错误消息
		/**
		 * Name sent to the server and, on success, handed back in the result Intent.
		 */
		String nickName = "";
		ResultInfo resultInfo = null;
		
		public GetDataAsync(String nickName)
		{
			this.nickName = nickName;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The dialog is shown before the request starts and is cancelled in onPostExecute.
			pd = Utils.getProgressDialog(OptionModifyNickNameActivity.this, getResources().getString(R.string.get_data), this);
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try 
			{
				NetEngine engine = new NetEngine();
				
				// Runs off the UI thread; on an exception errorMsg gets the message, or the
				// exception's toString when the message is null, and resultInfo stays null.
				resultInfo = engine.nickNameModifyTo(nickName, LoginInfo.getInstance().getUserId());
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			// The returned flag is not read; onPostExecute decides the outcome from errorMsg and
			// resultInfo.
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			//取消对话框
			if (pd != null && pd.isShowing())
			{
				pd.cancel();
			}
			// An empty errorMsg means the request returned without throwing, so resultInfo is
			// read.
			if (errorMsg.equals(""))
			{
				if (resultInfo.getCode() != null && !resultInfo.getCode().equals(""))
				{

					// Code "1" is the success case: the server message is shown, the new name goes
					// back under the extra key "nickName", and the activity finishes.
					if (resultInfo.getCode().equals("1"))
					{
						Intent intent = new Intent();
						intent.putExtra("nickName", nickName);
						ToastAlone.showToast(OptionModifyNickNameActivity.this, resultInfo.getMessage(), Toast.LENGTH_LONG);
						setResult(RESULT_CANCELED, intent);
						finish();
					}
					else
					{
						ToastAlone.showToast(OptionModifyNickNameActivity.this, resultInfo.getMessage(), Toast.LENGTH_LONG);
					}
				}
				else
				{
					// A null or empty code gives a generic error toast.
					ToastAlone.showToast(OptionModifyNickNameActivity.this, "未知错误", Toast.LENGTH_LONG);
				}
			}
			else
			{
				ToastAlone.showToast(OptionModifyNickNameActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}
	}
}
