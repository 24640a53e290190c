/*
 * Signs a user in with a name or phone number and a password, then opens the main screen. A
 * successful server login caches the returned nickname and avatar as an IMUser row and starts a
 * separate chat-server login under the same name. It also stores the profile, token, mobile and
 * password in SystemParams before moving on. The screen links to password reset, unbinding and
 * registration, and it closes itself when a RegisterEvent arrives through EventBus.
 */
package com.lanvaren.store.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lanvaren.store.R;
import com.lanvaren.store.api.APPApi;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.RegisterEvent;
import com.lanvaren.store.greendao.DaoSession;
import com.lanvaren.store.greendao.IMUser;
import com.lanvaren.store.login.bean.UserBean;
import com.lanvaren.store.net.ApiSubscriber;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.net.XApi;
import com.lanvaren.store.utils.DeviceUtils;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.weight.LoadingDialog;
import com.lanvaren.store.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected int getActivityBg() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean buildTitle(TitleBar mTitleBar) {
        return false;
    }

    EditText phoneTv;
    ImageView phoneClearIv;
    EditText psEt;
    ImageView psClearIv;
    Button loginBt;

    @Override
    protected void addListener() {
        // Both watchers toggle their clear icon: gone when the field is empty, visible once it has
        // text.
        phoneTv.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * Runs on the main thread for each posted RegisterEvent and closes this screen. It depends on
     * the registration done in initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(RegisterEvent event) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The isRegistered guard matters because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each click is routed by the view's id. The three navigation cases open another screen on top
     * of this one without closing it.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_tv:         //忘记密码
                startActivity(new Intent(mContext, ForgetActivity.class));
                break;
            case R.id.unBind_tv:         //解绑
                startActivity(new Intent(mContext, UnBindActivity.class));
                break;
            case R.id.register_bt:       //注册
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.phone_clear_iv:
                phoneTv.setText("");
                break;
            case R.id.ps_clear_iv:
                psEt.setText("");
                break;
            // Only emptiness is checked here, name first and then password. The keyboard is hidden
            // before login starts.
            case R.id.login_bt:
                if (TextUtils.isEmpty(phoneTv.getText().toString())){
                    ToastUtils.showToast("请输入用户名或手机号");
                    return;
                }

                if (TextUtils.isEmpty(psEt.getText().toString())){
                    ToastUtils.showToast("请输入密码");
                    return;
                }

                hideKeyboard(loginBt);
                login();
                break;
        }
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View v) {
        // Hides the soft keyboard for the window that holds v. A null manager simply means nothing
        // is done.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * The device id goes with the credentials in the login request, and the subscription is bound
     * to this screen's lifecycle.
     */
    void login(){
        String deviceUid = DeviceUtils.getUniqueId(mContext);
        LoadingDialog.showRoundProcessDialog(mContext);
        APPApi.getHttpService().login(phoneTv.getText().toString(),psEt.getText().toString(),deviceUid)
            .compose(XApi.<UserBean>getApiTransformer())
            .compose(XApi.<UserBean>getScheduler())
            .compose(this.<UserBean>bindToLifecycle())
            .subscribe(new ApiSubscriber<UserBean>() {
                @Override
                protected void onFail(NetError error) {
                    LoadingDialog.mDialog.dismiss();
                    showDError(error, null);
                }

                @Override
                public void onNext(UserBean userBean) {
                    // On success the dialog closes first. Then the IMUser row is written, keyed by
                    // the typed login text, so ChatActivity can find this user's nickname and
                    // avatar by that id. A database failure is only printed, and login continues.
                    LoadingDialog.mDialog.dismiss();
                    DaoSession daoSession = MyApplication.getDaoSession();
                    try {
                        IMUser user = new IMUser();
                        user.setUsername(phoneTv.getText().toString());
                        user.setNickname(userBean.data.nickname);
                        user.setIcon(userBean.data.head_pic);
                        daoSession.insertOrReplace(user);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The chat login runs asynchronously, and its result does not hold back the
                    // rest of this method.
                    loginIM(phoneTv.getText().toString());


                    // These values stay in SystemParams for later screens; ChatActivity, for
                    // instance, reads name and icon from here.
                    SystemParams.getInstance().setIcon(userBean.data.head_pic);
                    SystemParams.getInstance().setName(userBean.data.nickname);
                    SystemParams.getInstance().setToken(userBean.token);

                    SystemParams.getInstance().setMobile(phoneTv.getText().toString());
                    SystemParams.getInstance().setPassword(psEt.getText().toString());


                    // Finishing after starting the main screen keeps back navigation from
                    // returning to login.
                    startActivity(new Intent(mContext, NewMainActivity.class));
                    finish();
                }
            });
    }


    void loginIM(String userName){
        // On success, groups and conversations are loaded into memory from local storage so chat
        // lists can show them. On error only a log line is written, and the app login stands.
        EMClient.getInstance().login(userName, "123456", new EMCallBack() {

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
}
