package com.lanvaren.store.login.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.lanvaren.store.R;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.base.BaseFragment;
import com.lanvaren.store.login.ui.ChatActivity;
import com.lanvaren.store.utils.ToastUtils;
import com.lanvaren.store.weight.TitleBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows the chat library's conversation list inside this fragment and opens ChatActivity for a
 * tapped conversation once the needed permissions are granted. initData creates the list fragment
 * and places it into this fragment's layout. addListener then attaches the click listener to it,
 * so initData has to run first.
 */
public class MessageFragment extends BaseFragment {
    private EaseConversationListFragment chatFragment;

    public static MessageFragment newInstance() {

        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        // Unlike HomeFragment, this fragment shows a title bar with no left button and returns
        // true.
        titleBar.setTitleText("消息");
        titleBar.hideLeft();
        return true;
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }

    @Override
    protected int setLayoutResourceId() {
        // The reused layout must contain R.id.container, because initData places the list fragment
        // there.
        return R.layout.activity_chat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        chatFragment = new EaseConversationListFragment();
        // The list fragment receives the host activity's intent extras as its arguments. It lives
        // in this fragment's child manager and replaces the one that manager brings back when the
        // activity is recreated or this view is created again, so only one list is shown.
        chatFragment.setArguments(getActivity().getIntent().getExtras());
        getChildFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void addListener() {
        // chatFragment is only assigned in initData; if this ran before it, the call would fail on
        // null.
        chatFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                ((BaseActivity)mActivity).getRxPermissions()
                        .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Follows the same flow as HomeFragment's "message" handler.
                                    // The conversation id is passed as the "userId" extra, where
                                    // that handler passes the phone.
                                    startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", conversation.conversationId()));
                                } else {
                                    // If the permissions are refused, no chat opens and only a
                                    // toast is shown.
                                    ToastUtils.showToast("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
}
