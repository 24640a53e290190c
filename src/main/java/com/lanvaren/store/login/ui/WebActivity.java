/*
 * Shows a page titled 用户协议. initData requests the agreement from the app's HTTP service and loads
 * the URL it returns into the bound web view. The request passes through the API transformer and
 * the scheduler, and is tied to the activity's lifecycle. A failed request goes to showDError.
 */
package com.lanvaren.store.login.ui;

import android.os.Bundle;

import com.lanvaren.store.R;
import com.lanvaren.store.api.APPApi;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.login.bean.XieYiBean;
import com.lanvaren.store.net.ApiSubscriber;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.net.XApi;
import com.lanvaren.store.weight.ProgressWebView;
import com.lanvaren.store.weight.TitleBar;

public class WebActivity extends BaseActivity {
    /**
     * Assigned by WebActivity_ViewBinding, not by this class.
     */
    ProgressWebView webView;

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("用户协议");
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getXieyi();
    }

    @Override
    protected void addListener() {

    }

    void getXieyi() {

        APPApi.getHttpService().getXieYi()
                .compose(XApi.<XieYiBean>getApiTransformer())
                .compose(XApi.<XieYiBean>getScheduler())
                .compose(this.<XieYiBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<XieYiBean>() {
                    @Override
                    protected void onFail(NetError error) {
                        showDError(error, null);
                    }

                    @Override
                    public void onNext(XieYiBean dataBeans) {
                        // The data field holds the page address and is passed straight to loadUrl.
                        webView.loadUrl(dataBeans.data);

                    }
                });
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }
}
