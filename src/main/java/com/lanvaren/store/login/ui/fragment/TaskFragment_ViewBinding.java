/*
 * Attaches TaskFragment's webView and topViewq fields to views found by id in the source view, and
 * sets them back to null on unbind. The constructor throws if either view is missing or webView
 * has the wrong type, and unbind throws if it is called a second time.
 */
package com.lanvaren.store.login.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;

public class TaskFragment_ViewBinding implements Unbinder {
  private TaskFragment target;

  @UiThread
  public TaskFragment_ViewBinding(TaskFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ZpWebView.class);
    target.topViewq = Utils.findRequiredView(source, R.id.top_view_q, "field 'topViewq'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.topViewq = null;
  }
}
