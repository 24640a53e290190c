/*
 * Fragment version of the base screen. onCreateView inflates a shared layout and lets the subclass
 * build the title and inflate its own layout into the content container. It then binds
 * ButterKnife, sizes the title bar's status bar spacer, and calls initData with the arguments,
 * initView with the saved state, and addListener. onDestroyView unbinds and drops any EventBus
 * registration. showDError maps errors as the activity does, but a forced logout finishes the host
 * activity.
 */
package com.lanvaren.store.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvaren.store.R;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.event.LogoutEvent;
import com.lanvaren.store.login.ui.LoginActivity;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.utils.StatusBar;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.weight.TitleBar;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends RxFragment {

    protected LinearLayout mContentRootView;
    /**
     * Host activity, captured in onAttach. It is used to inflate the subclass layout, to set the
     * status bar mode and to finish on a forced logout.
     */
    protected Activity mActivity;
    private Unbinder mUnBinder;
    protected View mRootView;
    protected TitleBar mTitleBar;
    protected ViewGroup mViewGroup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity context.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the FragmentManager adds the returned view itself.
        mRootView = inflater.inflate(R.layout.base_fragment, container, false);
        basicInitialize();
        // Binds after addContent so views from the subclass layout are found under mRootView.
        mUnBinder = ButterKnife.bind(this, mRootView);

        // Sizes the spacer as the activity does, but the height is not kept in a field.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = -1;
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }
            ViewGroup.LayoutParams layoutParams = mTitleBar.getTopView().getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mTitleBar.getTopView().setLayoutParams(layoutParams);
        }
        // getArguments() is null when the fragment was created without arguments, so initData must
        // handle null.
        initData(getArguments());
        initView(savedInstanceState);
        addListener();
        return mRootView;
    }

    /**
     * 基本信息
     */
    private void basicInitialize() {
        basicFindViews();
        basicSetting();
    }

    /**
     * 基本设置
     */
    private void basicSetting() {
        buildTitle();
        addContent();
    }

    /**
     * 子类布局
     */
    private void addContent() {
        int layoutRid = setLayoutResourceId();
        if (layoutRid <= 0) {
            return;
        }
        // The subclass layout is inflated with the host activity as context and attached straight
        // to the content container.
        LayoutInflater.from(mActivity).inflate(layoutRid, mContentRootView, true);
    }

    /**
     * 构建标题
     */
    private void buildTitle() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setActivity(mActivity);
        // Unlike the activity version, this does not enable the back-arrow click.
        if (!buildTitle(mTitleBar)) {
            mTitleBar.setVisibility(View.GONE);
        }
    }


    /**
     * 视图绑定
     */
    private void basicFindViews() {
        mViewGroup = mRootView.findViewById(R.id.rootView_baseFragment);
        mContentRootView = mRootView.findViewById(R.id.content_fragment);
        mTitleBar = mRootView.findViewById(R.id.titleBar);
        // The background goes on the inflated root view, and the status bar mode is reapplied to
        // the host each time a view is created.
        mRootView.setBackgroundResource(getActivityBg());
        StatusBar.StatusBarDarkMode(mActivity);
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftImageResource(R.drawable.arrow_w);
        mTitleBar.goneBottomView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, and onCreateView binds again if the view is recreated.
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        // Subclasses register for events in initData, so a fragment without views hears none.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 获取布局Id
     *
     * @return 布局的ID
     */
    protected abstract int setLayoutResourceId();

    /**
     * 接收外部传递的参数
     *
     * @param bundle 参数集合
     */
    protected abstract void initData(Bundle bundle);

    /**
     * 构建title
     *
     * @param tb TittleBar
     * @return 是否显示标题栏
     */
    protected abstract boolean buildTitle(TitleBar tb);

    /**
     * 视图初始化
     *
     * @param savedInstanceState 恢复的数据
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 添加监听
     */
    protected abstract void addListener();

    /**
     * 背景资源
     *
     * @return 背景资源ID
     */
    protected abstract int getActivityBg();

    /**
     * Same type mapping as BaseActivity.showDError: types 0 to 5 write a message into tv or show a
     * toast, type 2 uses the server's message, and unlisted types do nothing.
     */
    public void showDError(NetError error, TextView tv) {
        if (error != null) {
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
                    ToastUtils.showToast("您的账号已在其他设备登录,请重新登录");
                    SystemParams.getInstance().setToken(null);
                    SystemParams.getInstance().setMobile(null);
                    SystemParams.getInstance().setPassword(null);
                    SystemParams.getInstance().setName(null);
                    SystemParams.getInstance().setIcon(null);
                    // Logout opens login from the host activity and then finishes that activity,
                    // not just this fragment.
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    EventBus.getDefault().post(new LogoutEvent());
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
