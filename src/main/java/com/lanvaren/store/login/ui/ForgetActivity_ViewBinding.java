/*
 * Wires ForgetActivity's views. The constructor looks up each view by id and stores it in the
 * activity's fields. It routes clicks on the three clear icons, the code button and the confirm
 * button to onViewClicked. unbind reverses this by nulling those fields and detaching the
 * listeners, and it may run only once.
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

public class ForgetActivity_ViewBinding implements Unbinder {
  private ForgetActivity target;

  private View phoneClearIvView;

  private View getCodeBtView;

  private View psClearIvView;

  private View confirmPsClearIvView;

  private View confirmBtView;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set before
   * this runs.
   */
  public ForgetActivity_ViewBinding(ForgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent from the layout or has the wrong view type. The
    // quoted text names the field or method in that error.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.phone_clear_iv, "field 'phoneClearIv' and method 'onViewClicked'");
    target.phoneClearIv = Utils.castView(view, R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
    phoneClearIvView = view;
    // Each listener is a debouncing one, so a fast repeated tap doesn't call onViewClicked twice.
    // The id of the clicked view picks the case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode_bt, "field 'getCodeBt' and method 'onViewClicked'");
    target.getCodeBt = Utils.castView(view, R.id.getCode_bt, "field 'getCodeBt'", Button.class);
    getCodeBtView = view;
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
    target.confirmPsEt = Utils.findRequiredViewAsType(source, R.id.confirm_ps_et, "field 'confirmPsEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_ps_clear_iv, "field 'confirmPsClearIv' and method 'onViewClicked'");
    target.confirmPsClearIv = Utils.castView(view, R.id.confirm_ps_clear_iv, "field 'confirmPsClearIv'", ImageView.class);
    confirmPsClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The confirm button gets only a listener and no field, yet its view is kept so unbind can
    // detach it.
    view = Utils.findRequiredView(source, R.id.confirm_bt, "method 'onViewClicked'");
    confirmBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetActivity target = this.target;
    // A second unbind fails here. target is cleared first, so nothing below can run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop holding views from the released layout.
    target.phoneEt = null;
    target.phoneClearIv = null;
    target.codeEt = null;
    target.getCodeBt = null;
    target.psEt = null;
    target.psClearIv = null;
    target.confirmPsEt = null;
    target.confirmPsClearIv = null;

    phoneClearIvView.setOnClickListener(null);
    phoneClearIvView = null;
    getCodeBtView.setOnClickListener(null);
    getCodeBtView = null;
    psClearIvView.setOnClickListener(null);
    psClearIvView = null;
    confirmPsClearIvView.setOnClickListener(null);
    confirmPsClearIvView = null;
    confirmBtView.setOnClickListener(null);
    confirmBtView = null;
  }
}
