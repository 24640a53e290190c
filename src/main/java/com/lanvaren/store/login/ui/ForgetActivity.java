/*
 * Resets a password in two network steps. First a verification code is requested for an
 * 11-character phone number. Then the phone, code, new password and confirmation are submitted
 * together. Click handling validates the fields locally before either request, and a 60-second
 * countdown on the code button blocks repeat code requests. Each text field shows its clear icon
 * only while it holds text, and the icons and buttons reach onViewClicked through the binding
 * class.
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

import com.lanvaren.store.R;
import com.lanvaren.store.api.APPApi;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.base.BaseModel;
import com.lanvaren.store.net.ApiSubscriber;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.net.XApi;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.weight.LoadingDialog;
import com.lanvaren.store.weight.TitleBar;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity {
    @Override
    protected boolean buildTitle(TitleBar mTitleBar) {
        mTitleBar.setTitleText("忘记密码");
        return true;
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    // 视图由 ForgetActivity_ViewBinding 绑定
    EditText phoneEt;
    ImageView phoneClearIv;
    EditText codeEt;
    Button getCodeBt;
    EditText psEt;
    ImageView psClearIv;
    EditText confirmPsEt;
    ImageView confirmPsClearIv;

    @Override
    protected void addListener() {
        // The three watchers share one rule: afterTextChanged hides the clear icon when the text
        // becomes empty and shows it otherwise. For example, typing one digit shows it and
        // deleting that digit hides it again.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    phoneClearIv.setVisibility(View.GONE);
                }else {
                    phoneClearIv.setVisibility(View.VISIBLE);
                }
            }
        });

        psEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    psClearIv.setVisibility(View.GONE);
                }else {
                    psClearIv.setVisibility(View.VISIBLE);
                }
            }
        });

        confirmPsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    confirmPsClearIv.setVisibility(View.GONE);
                }else {
                    confirmPsClearIv.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone_clear_iv:
                phoneEt.setText("");
                break;
            case R.id.getCode_bt:           //获取验证码
                // The code request needs a non-empty phone of exactly 11 characters. Only the
                // length is checked here, so '1381234567' (10 characters) gets the correct-number
                // toast and no request is sent.
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }

                if (phoneEt.getText().toString().length() != 11) {
                    ToastUtils.showToast("请输入正确手机号码");
                    return;
                }
                getCode();
                break;
            case R.id.ps_clear_iv:
                psEt.setText("");
                break;
            case R.id.confirm_ps_clear_iv:
                confirmPsEt.setText("");
                break;
            case R.id.confirm_bt:
                // Checks run in order and stop at the first failure: phone present, phone 11
                // characters, code present, password present, password equal to its confirmation.
                // The confirmation has no emptiness check of its own; an empty one fails only
                // through the equality test while the password is non-empty.
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }

                if (phoneEt.getText().toString().length() != 11) {
                    ToastUtils.showToast("请输入正确手机号码");
                    return;
                }

                if (TextUtils.isEmpty(codeEt.getText().toString())){
                    ToastUtils.showToast("请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(psEt.getText().toString())){
                    ToastUtils.showToast("请输入密码");
                    return;
                }

                if (!psEt.getText().toString().equals(confirmPsEt.getText().toString())){
                    ToastUtils.showToast("两次密码输入不一致");
                    return;
                }

                forget();
                break;
        }
    }


    /**
     * Returns false for null or empty input. Otherwise the entire string must match the prefix
     * pattern followed by exactly eight digits. For example, '13812345678' matches as 13, 8 and
     * eight digits, while '15412345678' fails because 154 is excluded.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
            return mobiles.matches(telRegex);
        }
    }


    /**
     * Counts down 60 s in 1 s ticks and writes the whole seconds left on the code button; for
     * example, 59400 ms shows '59s'. On finish the label and the enabled state come back. The null
     * checks cover ticks that arrive after the bound button field has been cleared.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeBt != null) {
                getCodeBt.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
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

    /**
     * The countdown starts and the button is disabled before the request goes out, so a failed
     * request still leaves the button locked until the countdown ends. bindToLifecycle ties the
     * subscription to this screen's lifecycle. Both outcomes dismiss the shared loading dialog
     * before showing the server's info or the error.
     */
    void getCode(){
        timer.start();
        getCodeBt.setEnabled(false);
        LoadingDialog.showRoundProcessDialog(mContext);

        APPApi.getHttpService().getCode(phoneEt.getText().toString())
            .compose(XApi.<BaseModel>getApiTransformer())
            .compose(XApi.<BaseModel>getScheduler())
            .compose(this.<BaseModel>bindToLifecycle())
            .subscribe(new ApiSubscriber<BaseModel>() {
                @Override
                protected void onFail(NetError error) {
                    LoadingDialog.mDialog.dismiss();
                    showDError(error, null);
                }

                @Override
                public void onNext(BaseModel baseModel) {
                    LoadingDialog.mDialog.dismiss();
                    ToastUtils.showToast(baseModel.info);
                }
            });
    }


    /**
     * Sends phone, code, password and confirmation. On success it shows the server message and
     * closes the screen. On failure the screen stays open with its fields intact.
     */
    void forget(){
        LoadingDialog.showRoundProcessDialog(mContext);
        APPApi.getHttpService().forget(phoneEt.getText().toString(),codeEt.getText().toString(),psEt.getText().toString(),confirmPsEt.getText().toString())
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(this.<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        LoadingDialog.mDialog.dismiss();
                        showDError(error, null);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        LoadingDialog.mDialog.dismiss();
                        ToastUtils.showToast(baseModel.info);
                        finish();
                    }
                });
    }
}
