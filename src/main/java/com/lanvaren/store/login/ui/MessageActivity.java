/*
 * Hosts MessageFragment in the container R.id.content. The fragment is added only on a first
 * start: when the screen is recreated, the fragment manager restores the one added before, and a
 * second add would stack a copy on top of it.
 */
package com.lanvaren.store.login.ui;

import android.os.Bundle;

import com.lanvaren.store.R;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.login.ui.fragment.MessageFragment;
import com.lanvaren.store.weight.TitleBar;

/**
 * The message screen: the conversation list of MessageFragment.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, MessageFragment.newInstance()).commit();
        }
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        return false;
    }

    @Override
    protected int getActivityBg() {
        return R.drawable.title_blue_bg;
    }
}
