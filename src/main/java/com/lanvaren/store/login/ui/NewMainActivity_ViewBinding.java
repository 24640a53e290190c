/*
 * Butter Knife binding that finds the activity's web view and top view in a view tree and writes
 * them into its fields. unbind() clears those fields, and it can run only once because a second
 * call throws.
 */
package com.lanvaren.store.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;

public class NewMainActivity_ViewBinding implements Unbinder {
  private NewMainActivity target;

  public NewMainActivity_ViewBinding(NewMainActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NewMainActivity_ViewBinding(NewMainActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ZpWebView.class);
    target.topViewQ = Utils.findRequiredView(source, R.id.top_view_q, "field 'topViewQ'");
  }

  @Override
  public void unbind() {
    NewMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.topViewQ = null;
  }
}
