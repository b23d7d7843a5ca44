package com.cymelin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cymelin.DemoCache;
import com.cymelin.im.activity.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调. Only MyApplication.paystate tells the payments apart: 0 = shop recharge, which on
 * success becomes 3 so ProductListActivity checks the order; 1 = shipping fee
 * (PlayreceiveActivity), which on success becomes 2 so PlayhistoryActivity shows the paid dialog.
 * A failed or cancelled payment resets it to 0.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoCache.getWxapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        DemoCache.getWxapi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (MyApplication.paystate == 1) {
                    MyApplication.paystate = 2;
                    // The readers check it for null too.
                    if (MyApplication.currentPlayhistory != null) {
                        MyApplication.currentPlayhistory.setPay_state(2);
                    }
                } else {
                    MyApplication.paystate = 3;
                }
            } else {
                MyApplication.paystate = 0;
            }
        }
        finish();
    }
}
