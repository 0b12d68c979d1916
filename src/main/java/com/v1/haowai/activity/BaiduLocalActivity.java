/*
 * An empty activity that adds nothing to BaseActivity's behaviour.
 */
package com.v1.haowai.activity;

public class BaiduLocalActivity extends BaseActivity {
}
