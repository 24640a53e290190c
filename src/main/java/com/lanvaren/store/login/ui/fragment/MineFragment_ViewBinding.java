/*
 * Butter Knife binding for MineFragment: the constructor finds the web view and the status-bar
 * spacer in the inflated view and assigns them to the fragment's fields, and unbind clears them.
 */
package com.lanvaren.store.login.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvaren.store.R;
import com.lanvaren.store.ZpWebView;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ZpWebView.class);
        target.topViewQ = Utils.findRequiredView(source, R.id.top_view_q, "field 'topViewQ'");
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.topViewQ = null;
    }
}
