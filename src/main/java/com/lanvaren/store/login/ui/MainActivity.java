package com.lanvaren.store.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lanvaren.store.R;
import com.lanvaren.store.base.BaseActivity;
import com.lanvaren.store.event.GoonEvent;
import com.lanvaren.store.event.MainSelectEvent;
import com.lanvaren.store.login.ui.fragment.CircleFragment;
import com.lanvaren.store.login.ui.fragment.HomeFragment;
import com.lanvaren.store.login.ui.fragment.MessageFragment;
import com.lanvaren.store.login.ui.fragment.MineFragment;
import com.lanvaren.store.login.ui.fragment.TaskFragment;
import com.lanvaren.store.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tabbed main screen: home, task, message, circle and mine. Selecting tab i shows its
 * fragment and posts MainSelectEvent(i).
 */
public class MainActivity extends BaseActivity {

    private final Fragment[] fragments = new Fragment[5];
    private RadioGroup tabBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        tabBar = findViewById(R.id.tab_bar);
        fragments[0] = HomeFragment.newInstance();
        fragments[1] = TaskFragment.newInstance();
        fragments[2] = MessageFragment.newInstance();
        fragments[3] = CircleFragment.newInstance();
        fragments[4] = MineFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // The first replaces the tabs that the manager brings back when this screen is
            // recreated (a rotation, say), so they aren't stacked under the new ones.
            if (i == 0) {
                transaction.replace(R.id.main_container, fragments[i]);
            } else {
                transaction.add(R.id.main_container, fragments[i]);
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        tabBar.check(R.id.tab_home);
    }

    @Override
    protected void addListener() {
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected = group.indexOfChild(group.findViewById(checkedId));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (i == selected) {
                        transaction.show(fragments[i]);
                    } else {
                        transaction.hide(fragments[i]);
                    }
                }
                transaction.commit();
                EventBus.getDefault().post(new MainSelectEvent(selected));
            }
        });
    }

    /** The pages hide the tab bar on their second-level pages and show it again on top level. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goon(GoonEvent event) {
        tabBar.setVisibility(event.i);
    }

    /** The image picker is started from this activity: its answer goes on to the fragments. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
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
