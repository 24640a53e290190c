// Stand-in for EaseUI (com.hyphenate.easeui), the Hyphenate chat UI kit, which needs the native SDK: the list of conversations.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/** Lists the conversations by id. */
public class EaseConversationListFragment extends Fragment {

    /** Told when a conversation row is clicked. */
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private final List<EMConversation> conversations = new ArrayList<EMConversation>();
    private final List<String> ids = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EaseConversationListItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, ids);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && position < conversations.size()) {
                    listener.onListItemClicked(conversations.get(position));
                }
            }
        });
        refresh();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Sets the listener told about row clicks. */
    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listener = listener;
    }

    /** Reloads the conversations into the list. */
    private void refresh() {
        conversations.clear();
        ids.clear();
        // Rows keep the order of the chat manager's map, which is creation order, and show only
        // the id, whereas EaseUI sorts conversations by their latest message time and shows the
        // last message and the unread count.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            conversations.add(conversation);
            ids.add(conversation.conversationId());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
