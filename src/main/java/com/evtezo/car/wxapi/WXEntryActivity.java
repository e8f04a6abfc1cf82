/*
 * Adds no code; all callback handling comes from WXCallbackActivity.
 */
package com.evtezo.car.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
