/*
 * Edits a personal signature of up to 30 characters, prefilled from LoginInfo, and shows a live
 * count of characters left. Save returns the text to PersonInfoActivity with result code 205 under
 * the extra "sign". The return button and back finish without that result.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.haowai.R;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.util.Utils;

public class PersonSignActivity extends BaseActivity {
	
	private final String			TAG = PersonSignActivity.class.getSimpleName();
	
	TextView						text_title;
	/**
	 * This one limit feeds the input filter, the remaining-count display and the save check.
	 */
	private final int				 length = 30;
	
	private ImageView				view_btn_return;
	
	private EditText				editText = null;
	private TextView				textRemainNum = null;

	private PersonSignActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_sign);
		
		instance = this;
	}

	@Override
	protected void initView() {
		view_btn_return = (ImageView) findViewById(R.id.iv_result);
		text_title = (TextView) findViewById(R.id.tv_title);
		editText = (EditText) findViewById(R.id.person_sign_edit_input);
		textRemainNum = (TextView) findViewById(R.id.person_sign_text_number);
		
	}

    protected void initData() {
    	text_title.setText(R.string.person_info_personality_sign);
    	editText.addTextChangedListener(watcher);  
        //设置字符过滤   
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});   
        
   		// The watcher and the filter are installed before setText. The prefill therefore updates
   		// the counter, and a stored signature longer than 30 is cut to 30.
   		if(LoginInfo.getInstance().getDetail() != null && !LoginInfo.getInstance().getDetail().equals("")){
   			editText.setText(LoginInfo.getInstance().getDetail());
   		}
   		
        int strLength = editText.getText().toString().length();
        // Remaining equals 30 minus the current length, floored at 0; for example, 12 characters
        // shows 18.
        textRemainNum.setText(new StringBuilder().append(length - strLength > 0 ? length - strLength : 0).toString());  
        
	}

	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PersonSignActivity.this.finish();
			}
		});
		
		findViewById(R.id.person_sign_btn_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editText.getText().toString().length() > length){
					Utils.showToast(instance, "字数过多", Toast.LENGTH_SHORT);
				}else{
					Intent intents = new Intent(instance, PersonInfoActivity.class);
					intents.putExtra("sign", editText.getText().toString());
					// The caller receives result code 205, with the text under "sign".
					setResult(205, intents);
					finish();
				}
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	// 输入时更新剩余可输入字数
	private TextWatcher watcher = new TextWatcher() {  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            // The count comes from the whole field, not from the change arguments, so pastes and
            // deletions give the same result.
            int strLength = editText.getText().toString().length();
            textRemainNum.setText(new StringBuilder().append(length - strLength > 0 ? length - strLength : 0).toString()); 
        }  
  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        
        public void afterTextChanged(Editable s) {  
        }  
    };

}
