/*
 * Test screen holding a TextureView and two buttons, where the changescreen button pauses the
 * shared VideoPlayHelper player and then opens another instance of this same activity on top.
 */
package com.v1.haowai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import com.v1.haowai.R;

public class TestVideoActivity extends BaseActivity {
	private TextureView textureView;
	private Button play;
	private Button changescreen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_video);

	}

	@Override
	protected void initView() {
		play = (Button)findViewById(R.id.play);
		changescreen = (Button)findViewById(R.id.changescreen);
		textureView = (TextureView)findViewById(R.id.textureView1);
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		
		changescreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared player is paused first so it does not keep running behind the new
				// copy of this screen.
				VideoPlayHelper.getInstant().pause();
				Intent intent = new Intent(TestVideoActivity.this , TestVideoActivity.class);
				startActivity(intent);
			}
		});

	}

}
