/*
 * Shows a chat screen by hosting an EaseChatFragment. The fragment gets every intent extra, plus
 * the signed-in user's own name and icon. The chat title comes from a local greenDAO IMUser row
 * keyed by the peer id. When that row is missing or the lookup throws, the title is fetched from
 * the server and the row is written for next time. A static reference to the live instance is kept
 * while it exists.
 */
package com.lanvaren.store.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.lanvaren.store.R;
import com.lanvaren.store.api.APPApi;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.config.SystemParams;
import com.lanvaren.store.greendao.DaoSession;
import com.lanvaren.store.greendao.IMUser;
import com.lanvaren.store.login.bean.UserBean;
import com.lanvaren.store.net.ApiSubscriber;
import com.lanvaren.store.net.NetError;
import com.lanvaren.store.net.XApi;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends EaseBaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen exists.
	 */
	public static ChatActivity activityInstance;
	private EaseChatFragment chatFragment;
	String toChatUsername;
	String uiId;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		//聊天人或群id
		toChatUsername = getIntent().getExtras().getString("userId");
		chatFragment = new EaseChatFragment();
		//传入参数
		chatFragment.setArguments(getIntent().getExtras());

		chatFragment.setNameIcon(SystemParams.getInstance().getName(),SystemParams.getInstance().getIcon());

		// replaces the chat that the manager brings back when the screen is recreated (a rotation, say)
		getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();

        uiId = getIntent().getStringExtra("ui_id");
        DaoSession daoSession = MyApplication.getDaoSession();
        try {
            // Primary-key lookup. A null result and an exception both fall back to the server
            // request.
            IMUser user = daoSession.load(IMUser.class, toChatUsername);
            if (user==null){
                loadData();
            } else {
                chatFragment.setTitle(user.getNickname());
            }
        }catch (Exception e){
            loadData();
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

    /**
     * Requests the peer's profile by id. On success it sets the title and caches nickname and
     * avatar with insertOrReplace, so a later open for this peer finds the row. On failure nothing
     * happens and the title stays unset.
     */
    void loadData(){
        APPApi.getHttpService().getUserInfo(toChatUsername)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<UserBean>() {
                    @Override
                    protected void onFail(NetError error) {

                    }

                    @Override
                    public void onNext(UserBean userBean) {
                        DaoSession daoSession = MyApplication.getDaoSession();
                        chatFragment.setTitle(userBean.data.nickname);
                        try {
                            IMUser user = new IMUser();
                            user.setUsername(toChatUsername);
                            user.setNickname(userBean.data.nickname);
                            user.setIcon(userBean.data.head_pic);
                            daoSession.insertOrReplace(user);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// 点击notification bar进入聊天页面，保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// A matching peer id keeps this screen. Any other id closes it and starts the incoming
		// intent, which builds a fresh fragment for the new peer.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back is handed to the fragment, which decides whether and how the screen closes.
		chatFragment.onBackPressed();
	}

}
