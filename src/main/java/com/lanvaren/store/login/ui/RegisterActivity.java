/*
 * Registration screen. Text watchers show each clear icon only while its field holds text, and one
 * click handler serves every bound control. The code button needs a phone number exactly 11
 * characters long; it then starts a 60-second countdown and requests a code. The register button
 * checks every field and the agreement toggle before posting them. Both requests share the
 * transformer, scheduler and lifecycle chain, with a loading dialog shown before the call and
 * dismissed in either callback, and a successful registration closes the screen.
 */
package com.lanvaren.store.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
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

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.phone_clear_iv)
    ImageView phoneClearIv;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.getCode_bt)
    Button getCodeBt;
    @BindView(R.id.ps_et)
    EditText psEt;
    @BindView(R.id.ps_clear_iv)
    ImageView psClearIv;
    @BindView(R.id.recommended_et)
    EditText recommendedEt;
    @BindView(R.id.recommended_clear_iv)
    ImageView recommendedClearIv;
    @BindView(R.id.check_iv)
    ImageView checkIv;
    /**
     * Agreement toggle state: it starts false, is flipped by the check icon, and must be true
     * before register() runs.
     */
    Boolean isCheck = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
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
                // Also fires after the clear icon's setText(""), so clearing a field hides its own
                // icon through this path.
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

        recommendedEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    recommendedClearIv.setVisibility(View.GONE);
                } else {
                    recommendedClearIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    @Override
    protected int getActivityBg() {
        return 0;
    }

    @OnClick({R.id.phone_clear_iv, R.id.getCode_bt, R.id.ps_clear_iv, R.id.recommended_clear_iv, R.id.check_iv, R.id.agreement_tv,
            R.id.register_bt, R.id.login_tv})
    public void onViewClicked(View view) {
        // The clear icons only empty their field; the text watchers then hide the icons.
        switch (view.getId()) {
            case R.id.phone_clear_iv:
                phoneEt.setText("");
                break;
            case R.id.getCode_bt:
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }

                // Length check only: "12345678901" passes, while the 10-character "1380013800" is
                // rejected.
                if (phoneEt.getText().toString().length() != 11) {
                    ToastUtils.showToast("请输入正确手机号码");
                    return;
                }

                getCode();
                break;
            case R.id.ps_clear_iv:
                psEt.setText("");
                break;
            case R.id.recommended_clear_iv:
                recommendedEt.setText("");
                break;
            case R.id.check_iv:
                // The drawable is swapped together with the flag, so the icon and isCheck always
                // agree.
                if (isCheck) {
                    checkIv.setImageResource(R.drawable.dl_tyxy_icon);
                    isCheck = false;
                } else {
                    checkIv.setImageResource(R.drawable.dl_tyxy_h_icon);
                    isCheck = true;
                }
                break;
            case R.id.agreement_tv:
                startActivity(new Intent(mContext, WebActivity.class));
                break;
            case R.id.register_bt:
                // Checks run in this order: phone, code, password, referrer, agreement. The first
                // failure shows its toast and returns, so one tap shows at most one message. Here
                // the phone is checked only for emptiness, not for length.
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    ToastUtils.showToast("请输入手机号码");
                    return;
                }

                if (TextUtils.isEmpty(codeEt.getText().toString())) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(psEt.getText().toString())) {
                    ToastUtils.showToast("请输入密码");
                    return;
                }

                if (TextUtils.isEmpty(recommendedEt.getText().toString())) {
                    ToastUtils.showToast("请输入推荐人ID");
                    return;
                }

                if (!isCheck) {
                    ToastUtils.showToast("请阅读并同意《趣任务用户协议》");
                    return;
                }

                register();
                break;
            case R.id.login_tv:
                // The login link only closes this screen, returning to whatever is beneath it in
                // the back stack.
                finish();
                break;
        }
    }

    //手机号正则表达式
    public static boolean isMobileNO(String mobileNO) {
        // Returns false for null or empty input. Otherwise the whole string must match a
        // three-character prefix from the listed groups followed by exactly eight digits. For
        // example, "13800138000" matches, while "15412345678" fails because the 15x group excludes
        // 4.
        if (TextUtils.isEmpty(mobileNO))
            return false;
        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
        Matcher m = p.matcher(mobileNO);
        return m.matches();
    }

    void getCode() {
        // The countdown and the disabled button start before the request is sent. The button
        // therefore stays disabled for the full 60 seconds even if the request fails, and only the
        // timer's onFinish re-enables it.
        timer.start();
        getCodeBt.setEnabled(false);
        // Shown before subscribing; onFail and onNext each dismiss it, so every outcome closes the
        // dialog.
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
                        // Shows the server's info text from the response.
                        ToastUtils.showToast(response.info);
                    }
                });
    }

    void register() {
        LoadingDialog.showRoundProcessDialog(mContext);
        // Arguments go as phone, code, referrer, password, which differs from the on-screen order.
        // Any change must keep this order in line with the service method's parameters.
        APPApi.getHttpService().register(phoneEt.getText().toString(), codeEt.getText().toString(), recommendedEt.getText().toString(), psEt.getText().toString())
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
                        // A successful registration closes the screen with no toast.
                        finish();
                    }
                });
    }

    void loginIM(String id) {
        // Logs in to the Hyphenate chat client with the given id. On success it loads all groups
        // and conversations into memory; on failure it only writes a debug log.
        EMClient.getInstance().login(id, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登录聊天服务器失败！");
            }
        });
    }

    /**
     * Runs 60000 ms in total and ticks every 1000 ms. The label shows whole seconds left, so 45300
     * ms remaining reads "45s". When the countdown ends, onFinish restores the label and
     * re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The null check covers ticks that arrive after unbind() has cleared getCodeBt.
            if (getCodeBt != null)
                getCodeBt.setText(millisUntilFinished / 1000 + "s");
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
}
