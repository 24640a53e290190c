/*
 * Connects LoginActivity's views to its fields and click handler. The constructor looks up each
 * view by id under the given root and stores five of them in the activity's fields. It sends
 * clicks on six views to onViewClicked, and unbind undoes all of it. The one-argument constructor
 * takes the window's decor view as root, so it must run after the layout is set. A view missing
 * from the layout makes the lookup throw at bind time, with the field or method name in the
 * message.
 */
package com.lanvaren.store.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvaren.store.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View phoneClearIvView;

  private View psClearIvView;

  private View loginBtView;

  /**
   * The forget, unBind and register views have no field in the activity. These references are the
   * only way unbind can reach them to remove their listeners.
   */
  private View forgetTvView;

  private View unBindTvView;

  private View registerBtView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.phone_clear_iv, "field 'phoneClearIv' and method 'onViewClicked'");
    target.phoneClearIv = Utils.castView(view, R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
    phoneClearIvView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // doesn't call onViewClicked twice. All six views share onViewClicked, and the clicked view is
    // what it gets to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.psEt = Utils.findRequiredViewAsType(source, R.id.ps_et, "field 'psEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ps_clear_iv, "field 'psClearIv' and method 'onViewClicked'");
    target.psClearIv = Utils.castView(view, R.id.ps_clear_iv, "field 'psClearIv'", ImageView.class);
    psClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_bt, "field 'loginBt' and method 'onViewClicked'");
    target.loginBt = Utils.castView(view, R.id.login_bt, "field 'loginBt'", Button.class);
    loginBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_tv, "method 'onViewClicked'");
    forgetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.unBind_tv, "method 'onViewClicked'");
    unBindTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_bt, "method 'onViewClicked'");
    registerBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTv = null;
    target.phoneClearIv = null;
    target.psEt = null;
    target.psClearIv = null;
    target.loginBt = null;

    // Clearing each listener drops that view's reference to the activity, so the views don't keep
    // it alive after unbind.
    phoneClearIvView.setOnClickListener(null);
    phoneClearIvView = null;
    psClearIvView.setOnClickListener(null);
    psClearIvView = null;
    loginBtView.setOnClickListener(null);
    loginBtView = null;
    forgetTvView.setOnClickListener(null);
    forgetTvView = null;
    unBindTvView.setOnClickListener(null);
    unBindTvView = null;
    registerBtView.setOnClickListener(null);
    registerBtView = null;
  }
}
