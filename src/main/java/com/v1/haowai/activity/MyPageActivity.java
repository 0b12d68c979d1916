package com.v1.haowai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.fragment.ContentMyFragment;

/**
 * The user's own page (user center), opened from the head icon of the home screen and from the
 * pages' pageJump 7. It shows ContentMyFragment: login or logout, my follows, my collection,
 * submit an account, rankings, about and the version check.
 */
public class MyPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_page);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_caption)).setText(R.string.screens_my_page);
		if (getSupportFragmentManager().findFragmentById(R.id.my_page_content) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.my_page_content, new ContentMyFragment()).commit();
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
