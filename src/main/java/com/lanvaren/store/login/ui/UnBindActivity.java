/*
 * Device-unbinding screen with a titled header. Watchers toggle the phone and password clear
 * icons, and the code button requests a verification code behind a 60-second countdown. Confirm
 * checks the phone, password and code, then sends them together with this device's unique id. Both
 * requests share the transformer, scheduler and lifecycle chain, each showing a loading dialog
 * that either callback dismisses. On a successful unbind the server's message is shown and the
 * screen closes.
 */
package com.lanvaren.store.login.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvaren.store.R;
import com.lanvaren.store.api.APPApi;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.base.BaseModel;
import com.lanvaren.store.net.ApiSubscriber;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.net.XApi;
import com.lanvaren.store.utils.DeviceUtils;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.weight.LoadingDialog;
import com.lanvaren.store.weight.TitleBar;

public class UnBindActivity extends BaseActivity {
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.phone_clear_iv)
    ImageView phoneClearIv;
    @BindView(R.id.ps_et)
    EditText psEt;
    @BindView(R.id.ps_clear_iv)
    ImageView psClearIv;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.getCode_bt)
    Button getCodeBt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unbind;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // Sets the header text before returning true.
        titleBar.setTitleText("解除设备绑定");
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void addListener() {
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    phoneClearIv.setVisibility(View.GONE);
                } else {
                    phoneClearIv.setVisibility(View.VISIBLE);
                }
            }
        });

        psEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    psClearIv.setVisibility(View.GONE);
                } else {
                    psClearIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getActivityBg() {
        // Uses a blue title background drawable, where the registration screen passes 0.
        return R.drawable.title_blue_bg;
    }

    @OnClick({R.id.phone_clear_iv, R.id.ps_clear_iv, R.id.getCode_bt, R.id.confirm_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The clear icons empty their field, and the watchers above then hide them.
            case R.id.phone_clear_iv:
                phoneEt.setText("");
                break;
            case R.id.ps_clear_iv:
                psEt.setText("");
                break;
            case R.id.getCode_bt:
                // Only emptiness is checked here. There is no 11-character length check as on the
                // registration screen, so input such as "123" is sent.
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }

                getCode();
                break;
            case R.id.confirm_bt:
                // Checks run in the order phone, password, code. The first empty field shows its
                // toast and returns before any request is made.
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(psEt.getText().toString())) {
                    ToastUtils.showToast("请输入登录密码");
                    return;
                }

                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }

                unBind();
                break;
        }
    }

    void getCode() {
        // The countdown starts and the button is disabled before the request, so a failed request
        // still leaves the button locked until the timer finishes.
        timer.start();
        getCodeBt.setEnabled(false);
        // Shown before subscribing; both onFail and onNext dismiss it.
        LoadingDialog.showRoundProcessDialog(mContext);
        APPApi.getHttpService().getCode(phoneEt.getText().toString())
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(this.<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        LoadingDialog.mDialog.dismiss();
                        showDError(error, null);
                    }

                    @Override
                    public void onNext(BaseModel response) {
                        LoadingDialog.mDialog.dismiss();
                        ToastUtils.showToast(response.info);
                    }
                });
    }

    void unBind() {
        // The device's unique id is read at submit time and passed as the last argument.
        String id = DeviceUtils.getUniqueId(mContext);
        LoadingDialog.showRoundProcessDialog(mContext);
        // Arguments go as phone, password, code, device id, which matches the validation order
        // above.
        APPApi.getHttpService().unBind(phoneEt.getText().toString(), psEt.getText().toString(), codeEt.getText().toString(), id)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(this.<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        LoadingDialog.mDialog.dismiss();
                        // Error display is left to the base class's showDError.
                        showDError(error, null);
                    }

                    @Override
                    public void onNext(BaseModel response) {
                        LoadingDialog.mDialog.dismiss();
                        ToastUtils.showToast(response.info);
                        // The server's message is shown first, then the screen closes.
                        finish();
                    }
                });
    }

    /**
     * Runs 60000 ms in total and ticks every 1000 ms, so 30200 ms remaining shows "30s". When it
     * ends, onFinish restores the label and re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The null check covers ticks that arrive after the binding has cleared getCodeBt.
            if (getCodeBt != null)
                getCodeBt.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Only this callback re-enables the button; neither request callback touches it.
            if (getCodeBt != null) {
                getCodeBt.setText("获取验证码");
                getCodeBt.setEnabled(true);
            }
        }
    };

    // A countdown still running when the screen closes is stopped with it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
