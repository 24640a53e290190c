/*
 * Butter Knife binding for the registration screen. It looks up each input, casts the clickable
 * views to their field types, and routes all eight clickable views to the single onViewClicked
 * handler through debouncing listeners. The binder keeps its own reference to each clickable view
 * so that unbind() can detach their listeners after it clears the activity's fields. unbind() is
 * single-use, since a second call throws.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the bindings as already cleared.
   */
  private RegisterActivity target;

  /**
   * These references exist so unbind() can remove each listener. The agreement, register and login
   * views have no activity field, so these references are the only ones held to them.
   */
  private View phoneClearView;
  private View getCodeView;
  private View psClearView;
  private View recommendedClearView;
  private View checkView;
  private View agreementView;
  private View registerView;
  private View loginView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view, which requires the layout to be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing or is of the wrong type. The description
   * string names the field or method in that error.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.phone_clear_iv, "field 'phoneClearIv' and method 'onViewClicked'");
    target.phoneClearIv = Utils.castView(view, R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
    phoneClearView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap on register or
    // get-code reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode_bt, "field 'getCodeBt' and method 'onViewClicked'");
    target.getCodeBt = Utils.castView(view, R.id.getCode_bt, "field 'getCodeBt'", Button.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.psEt = Utils.findRequiredViewAsType(source, R.id.ps_et, "field 'psEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ps_clear_iv, "field 'psClearIv' and method 'onViewClicked'");
    target.psClearIv = Utils.castView(view, R.id.ps_clear_iv, "field 'psClearIv'", ImageView.class);
    psClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recommendedEt = Utils.findRequiredViewAsType(source, R.id.recommended_et, "field 'recommendedEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recommended_clear_iv, "field 'recommendedClearIv' and method 'onViewClicked'");
    target.recommendedClearIv = Utils.castView(view, R.id.recommended_clear_iv, "field 'recommendedClearIv'", ImageView.class);
    recommendedClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_iv, "field 'checkIv' and method 'onViewClicked'");
    target.checkIv = Utils.castView(view, R.id.check_iv, "field 'checkIv'", ImageView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Method-only binding: the agreement view gets a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.agreement_tv, "method 'onViewClicked'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_bt, "method 'onViewClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv, "method 'onViewClicked'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With getCodeBt set to null, the activity's countdown callbacks skip the button through their
    // null checks.
    target.phoneEt = null;
    target.phoneClearIv = null;
    target.codeEt = null;
    target.getCodeBt = null;
    target.psEt = null;
    target.psClearIv = null;
    target.recommendedEt = null;
    target.recommendedClearIv = null;
    target.checkIv = null;

    // Removing each listener drops that listener's reference to the activity held by the view.
    phoneClearView.setOnClickListener(null);
    phoneClearView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    psClearView.setOnClickListener(null);
    psClearView = null;
    recommendedClearView.setOnClickListener(null);
    recommendedClearView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
