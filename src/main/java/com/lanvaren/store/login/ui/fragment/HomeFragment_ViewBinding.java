/*
 * Binds HomeFragment's webView and topViewQ to the views with ids web_view and top_view_q in the
 * inflated layout, and fails at bind time if either one is missing. unbind clears both fields and
 * the stored target, so calling it a second time throws IllegalStateException.
 */
package com.lanvaren.store.login.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks that the view is a ZpWebView and uses the quoted field
    // name in its error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ZpWebView.class);
    target.topViewQ = Utils.findRequiredView(source, R.id.top_view_q, "field 'topViewQ'");
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.topViewQ = null;
  }
}
