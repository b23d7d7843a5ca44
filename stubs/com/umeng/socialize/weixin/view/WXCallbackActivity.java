/** Stand-in for Umeng share's WeChat callback activity (not served): a plain Activity for the app's WXEntryActivity to extend. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
