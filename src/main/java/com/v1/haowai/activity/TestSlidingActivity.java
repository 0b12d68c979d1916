/*
 * An empty FragmentActivity subclass that adds no behaviour of its own.
 */
package com.v1.haowai.activity;

import android.support.v4.app.FragmentActivity;

public class TestSlidingActivity extends FragmentActivity {

}
