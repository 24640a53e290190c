// Stand-in for EaseUI (com.hyphenate.easeui), the Hyphenate chat UI kit, which needs the native SDK: the chat screen with one user.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/** Shows the chat with the user given in argument "userId". */
public class EaseChatFragment extends Fragment {

    private String userId;
    private EMConversation conversation;
    private String title;
    private TextView titleView;
    private String myName;
    private String myIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        userId = args != null ? args.getString("userId") : null;
        if (title == null) {
            title = userId;
        }
        conversation = EMClient.getInstance().chatManager().getConversation(userId, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        titleView.setText(title);
        layout.addView(titleView);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
    }

    /** Sets the title shown at the top. */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Sets the current user's own name and avatar url. */
    public void setNameIcon(String name, String icon) {
        this.myName = name;
        this.myIcon = icon;
    }

    /** Closes the chat by finishing the host activity. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
