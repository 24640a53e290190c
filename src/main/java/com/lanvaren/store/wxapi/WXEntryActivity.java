package com.lanvaren.store.wxapi;

import com.lanvaren.store.event.ShareResu;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this activity back with the answer to a share: the sharing page hears of it
 * through ShareResu.
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new ShareResu());
        finish();
    }
}
