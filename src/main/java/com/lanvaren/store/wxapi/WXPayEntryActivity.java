package com.lanvaren.store.wxapi;

import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.event.MainSelectEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this activity back with the result of a payment. The page that started it
 * (MyApplication.paySelect) hears of it as a MainSelectEvent: its base code plus 0 for success,
 * 1 for failure, 2 for cancel.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        int result = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : 1;
        switch (MyApplication.paySelect) {
            case 2:     // circle: weixinPay
                post(301 + result);
                break;
            case 10:    // circle: dfkwxPay
                post(320 + result);
                break;
            case 9:     // mine: dfkwxPay
                post(309 + result);
                break;
            case 11:    // mine: weixinrzPay
                post(410 + result);
                break;
            case 4:     // mine: weixinPay reloads its page on success
                if (result == 0) {
                    post(101);
                }
                break;
            case 3:     // task: weixinPay reloads its page on success
                if (result == 0) {
                    post(102);
                }
                break;
            default:    // the main web screen's weixinPay
                post(1 + result);
                break;
        }
        finish();
    }

    private void post(int code) {
        EventBus.getDefault().post(new MainSelectEvent(code));
    }
}
