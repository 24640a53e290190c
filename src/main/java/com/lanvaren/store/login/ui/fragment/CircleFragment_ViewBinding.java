/*
 * Binds a CircleFragment's web view and its top_view_q spacer from a given root view, throwing if
 * either id is missing. unbind clears both fields and fails on a second call.
 */
package com.lanvaren.store.login.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;

public class CircleFragment_ViewBinding implements Unbinder {
  private CircleFragment target;

  public CircleFragment_ViewBinding(CircleFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ZpWebView.class);
    target.topViewQ = Utils.findRequiredView(source, R.id.top_view_q, "field 'topViewQ'");
  }

  @Override
  public void unbind() {
    CircleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.topViewQ = null;
  }
}
