/*
 * Looks up the views of an UnBindActivity by id, stores six of them in the activity's fields, and
 * sends clicks on the two clear icons, the get-code button and the confirm button to the
 * activity's one onViewClicked method. The four clickable views are also kept in this object so
 * that unbind can detach their listeners. Each lookup throws if its id is missing, so the
 * constructor must run after the activity's layout is set. unbind may run only once.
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

public class UnBindActivity_ViewBinding implements Unbinder {
  private UnBindActivity target;

  private View phoneClearView;
  private View psClearView;
  private View getCodeView;
  private View confirmView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity hierarchy.
   */
  public UnBindActivity_ViewBinding(UnBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnBindActivity_ViewBinding(final UnBindActivity target, View source) {
    this.target = target;

    View view;
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_clear_iv, "field 'phoneClearIv' and method 'onViewClicked'");
    target.phoneClearIv = Utils.castView(view, R.id.phone_clear_iv, "field 'phoneClearIv'", ImageView.class);
    phoneClearView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeated clicks. All four listeners
    // call the same onViewClicked, so that method must tell the buttons apart by the view passed
    // to it.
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
    // The confirm button only gets a listener; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.confirm_bt, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UnBindActivity target = this.target;
    // target is cleared first, so a second unbind fails at once instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.phoneClearIv = null;
    target.psEt = null;
    target.psClearIv = null;
    target.codeEt = null;
    target.getCodeBt = null;

    // Removing the listeners drops the anonymous classes' references to the activity, which would
    // otherwise stay reachable through these views.
    phoneClearView.setOnClickListener(null);
    phoneClearView = null;
    psClearView.setOnClickListener(null);
    psClearView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
