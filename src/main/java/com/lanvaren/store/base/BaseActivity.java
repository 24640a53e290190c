/*
 * Base class for activities. onCreate sets a shared layout with a title bar and a content
 * container, lets the subclass style the title and inflate its own layout into the container, and
 * sizes the title bar's top view to the status bar height. It then runs the subclass hooks
 * initData, initView and addListener in that order. A CompositeDisposable collects subscriptions;
 * it is disposed in onDestroy together with the ButterKnife binding and any EventBus registration.
 * showDError turns a NetError type into a message, and type 6 clears stored credentials and
 * returns to the login screen.
 */
package com.lanvaren.store.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvaren.store.R;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.LogoutEvent;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.net.XDroidConf;
import com.lanvaren.store.utils.StatusBar;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.weight.TitleBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RxAppCompatActivity {

    protected LinearLayout mContentRootView;
    protected BaseActivity mContext;
    protected ViewGroup mRootView;
    private Unbinder mUnBinder;
    protected TitleBar mTitleBar;
    private RxPermissions rxPermissions;
    /**
     * Public so subclasses can add subscriptions. It is disposed once in onDestroy, and anything
     * added after that is disposed immediately.
     */
    public CompositeDisposable compositeDisposable;
    protected InputMethodManager inputMethodManager;
    /**
     * Status bar height in pixels. It is set in onCreate only when the system dimen resource is
     * found, and otherwise stays 0.
     */
    protected int barHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On N and later, reflection sets the decor view's hidden semi-transparent status bar
        // colour to transparent. Any failure, such as the class or field being absent on a device,
        // is swallowed so the activity still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.base_activity);
        mContext = this;
        compositeDisposable = new CompositeDisposable();
        StatusBar.transportStatus(this);
        // Runs after setContentView so the base layout's views exist. ButterKnife binds only after
        // this, once addContent has inflated the subclass layout, so the subclass's views can be
        // found.
        basicInitialize();
        mUnBinder = ButterKnife.bind(this);
        // Above KITKAT the title bar's top view becomes a status bar spacer. If the dimen is not
        // found, height stays -1, which layout params treat as MATCH_PARENT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = -1;
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
                barHeight = height;
            }
            ViewGroup.LayoutParams layoutParams = mTitleBar.getTopView().getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mTitleBar.getTopView().setLayoutParams(layoutParams);
        }
        // The subclass hooks run only after every view is bound and the title bar is built.
        initData(savedInstanceState);
        initView();
        addListener();
        // Assigned after the hooks, so inputMethodManager is still null inside initData, initView
        // and addListener.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 基本信息
     */
    private void basicInitialize() {
        basicFindViews();
        basicSetting();
    }

    private void basicSetting() {
        buildTitle();
        addContent();
    }

    private void addContent() {
        int layoutRid = getLayoutId();
        // A zero or negative id lets a subclass leave the content area empty.
        if (layoutRid <= 0) {
            return;
        }
        LayoutInflater.from(this).inflate(layoutRid, mContentRootView, true);
    }

    private void buildTitle() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setActivity(this);
        // The subclass returns false to hide the title bar; the back-arrow click is enabled either
        // way.
        if (!buildTitle(mTitleBar)) {
            mTitleBar.setVisibility(View.GONE);
        }

        mTitleBar.enableLeftImageBackOnClick();

    }

    private void basicFindViews() {
        mRootView = findViewById(R.id.rootView_baseActivity);
        mContentRootView = findViewById(R.id.content);
        mTitleBar = findViewById(R.id.titleBar);
        // Runs before buildTitle, so a subclass can override these default title bar colours and
        // icons in its buildTitle.
        mRootView.setBackgroundResource(getActivityBg());
        StatusBar.StatusBarDarkMode(mContext);
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftImageResource(R.drawable.arrow_w);
        mTitleBar.goneBottomView();

    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void addListener();

    protected abstract void initView();

    protected abstract boolean buildTitle(TitleBar titleBar);

    protected abstract int getActivityBg();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        // Disposes every subscription added during the activity's lifetime.
        compositeDisposable.dispose();
        // Subclasses register for events in initData; a closed screen hears none.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 申请权限
     */
    public RxPermissions getRxPermissions() {
        // Builds a new RxPermissions on every call instead of reusing the field; its logging
        // follows XDroidConf.DEV.
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(XDroidConf.DEV);
        return rxPermissions;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch that reaches the activity hides the soft keyboard. The
        // touch counts as consumed when hideSoftInputFromWindow reports that the keyboard was
        // hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    public void showDError(NetError error, TextView tv) {
        if (error != null) {
            // Types 0 to 5 write a message into tv when one is given, and otherwise show a toast.
            // Type 2 uses the server's own message, and any unlisted type does nothing.
            switch (error.getType()) {
                case 0:
                    if (tv != null) {
                        tv.setText("数据解析异常");
                    } else {
                        ToastUtils.showToast("数据解析异常");
                    }
                    break;
                case 1:
                    if (tv != null) {
                        tv.setText("网络无连接");
                    } else {
                        ToastUtils.showToast("网络无连接");
                    }
                    break;
                case 2:
                    if (tv != null) {
                        tv.setText(error.getMessage());
                    } else {
                        ToastUtils.showToast(error.getMessage());
                    }
                    break;
                case 3:
                    if (tv != null) {
                        tv.setText("数据为空");
                    } else {
                        ToastUtils.showToast("数据为空");
                    }
                    break;
                case 4:
                    if (tv != null) {
                        tv.setText("业务异常");
                    } else {
                        ToastUtils.showToast("业务异常");
                    }
                    break;
                case 5:
                    if (tv != null) {
                        tv.setText("其他异常");
                    } else {
                        ToastUtils.showToast("其他异常");
                    }
                    break;
                case 6:
                    // The session is in use on another device: the stored token, mobile, password,
                    // name and icon are cleared, login opens, a LogoutEvent is posted to other
                    // listeners and this activity finishes.
                    ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                    SystemParams.getInstance().setToken(null);
                    SystemParams.getInstance().setMobile(null);
                    SystemParams.getInstance().setPassword(null);
                    SystemParams.getInstance().setName(null);
                    SystemParams.getInstance().setIcon(null);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    EventBus.getDefault().post(new LogoutEvent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
