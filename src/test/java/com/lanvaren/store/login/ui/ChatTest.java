/*
 * Robolectric tests for the chat screens. Opening ChatActivity for a registered phone fills the
 * greenDAO IMUser cache once, and the chat title shows the cached nickname; later opens read the
 * edited cache instead. The tests also check that onNewIntent keeps or replaces the screen
 * depending on userId, and that a conversation row opens its chat only after the chat permissions
 * are granted. A third test checks that logging in connects the EMClient, quitting disconnects it,
 * and a second account sees none of the first account's conversations. The DAO session, the
 * EMClient singleton and granted permissions are shared across the app, so each test uses fresh
 * phone numbers or nanoTime-based ids.
 */
package com.lanvaren.store.login.ui;

import static com.lanvaren.store.TestSupport.CHAT_PERMISSIONS;
import static com.lanvaren.store.TestSupport.denyLastRequest;
import static com.lanvaren.store.TestSupport.grant;
import static com.lanvaren.store.TestSupport.lastToast;
import static com.lanvaren.store.TestSupport.logIn;
import static com.lanvaren.store.TestSupport.newPhone;
import static com.lanvaren.store.TestSupport.pageCall;
import static com.lanvaren.store.TestSupport.register;
import static com.lanvaren.store.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanvaren.store.R;
import com.lanvaren.store.base.MyApplication;
import com.lanvaren.store.greendao.IMUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * greenDAO's load returns null while no row has this key, so the tests use a non-null result
     * as the sign that the chat has stored the user.
     */
    private static IMUser cached(String phone) {
        return MyApplication.getDaoSession().load(IMUser.class, phone);
    }

    /**
     * Runs ChatActivity through create, start and resume, carrying the "userId" extra that the
     * screen reads to pick its peer.
     */
    private static ChatActivity openChat(String userId) {
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", userId))
                .setup().get();
    }

    /**
     * The title is the text of the first child of the fragment in R.id.container, so this throws
     * if that fragment has no view yet or its first child is not a TextView.
     */
    private static String title(ChatActivity chat) {
        ViewGroup view = (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void chatAsksTheServerOnceThenUsesTheCache() throws Exception {
        String phone = newPhone();
        register(phone, "pw123456");
        ChatActivity chat = openChat(phone);
        // The cache row does not exist as soon as setup returns, so the test waits for it before
        // reading the nickname.
        waitFor(() -> cached(phone) != null);
        String nickname = cached(phone).getNickname();
        assertTrue(nickname.startsWith("用户"));
        assertEquals(nickname, title(chat));

        // Changing the cached nickname to "Local" and then opening a second chat shows whether
        // that open reads the cache: if it fetched the user again, the nickname and title would no
        // longer be "Local".
        cached(phone).setNickname("Local");
        MyApplication.getDaoSession().update(cached(phone));
        ChatActivity again = openChat(phone);
        // The pause gives any late lookup from the second open time to land, so a stray overwrite
        // would show up in the asserts below.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("Local", cached(phone).getNickname());
        assertEquals("Local", title(again));

        // The same userId leaves the screen running; a different one (phone + "9") finishes it and
        // starts a new ChatActivity that carries the new id.
        chat.onNewIntent(new Intent(chat, ChatActivity.class).putExtra("userId", phone));
        assertFalse(chat.isFinishing());
        chat.onNewIntent(new Intent(chat, ChatActivity.class).putExtra("userId", phone + "9"));
        assertTrue(chat.isFinishing());
        assertEquals(phone + "9", shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));

        again.onBackPressed();
        assertTrue(again.isFinishing());

        // recreated (a rotation, say), the screen shows one chat, titled
        ChatActivity turned = Robolectric.buildActivity(ChatActivity.class, again.getIntent()).setup().recreate().get();
        // recreate restores fragments from saved state, so a count of exactly one shows the
        // activity did not add a second fragment on top of the restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertEquals("Local", title(turned));
    }

    @Test
    public void aConversationOpensItsChatOnlyWithThePermissions() throws Exception {
        String user = "u" + System.nanoTime();
        // A cached user with only its username set is enough; opening a chat with it is what makes
        // it appear in the message list searched below.
        IMUser cache = new IMUser();
        cache.setUsername(user);
        MyApplication.getDaoSession().insertOrReplace(cache);
        openChat(user);

        // recreated (a rotation, say), the screen shows one list
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().recreate().get();
        Fragment tab = messages.getSupportFragmentManager().findFragmentById(R.id.content);
        // After recreate, the tab's child manager must hold only the restored list fragment, not a
        // duplicate.
        assertEquals(1, tab.getChildFragmentManager().getFragments().size());
        // The list is found by walking the view tree from the decor view, with no view id.
        ListView list = findList(messages.getWindow().getDecorView());
        // The list items are user-id strings, and pos stays -1 if none of them matches.
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (user.equals(list.getAdapter().getItem(i))) pos = i;
        }
        assertTrue(pos >= 0);
        View row = list.getAdapter().getView(pos, null, list);

        // Before any grant, the click asks for permissions; denying that request must give the
        // shared denial toast.
        list.performItemClick(row, pos, pos);
        denyLastRequest(messages);
        assertEquals("您已拒绝相关权限，如要使用该功能请打开应用设置开放相关权限", lastToast());
        // Every intent started after the denial must be a permission request, so no ChatActivity
        // was opened behind it.
        for (Intent i; (i = shadowOf(messages).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, i.getAction());
        }

        // With CHAT_PERMISSIONS granted, the same row click opens ChatActivity for that user
        // straight away.
        grant(CHAT_PERMISSIONS);
        list.performItemClick(row, pos, pos);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(user, chat.getStringExtra("userId"));
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if the tree has
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Registers phone and logs in through the login screen; returns the screen it opened. */
    private static Intent newAccount() throws Exception {
        String phone = newPhone();
        register(phone, "pw123456");
        Intent opened = logIn(phone, "pw123456");
        // Every caller relies on the login having connected the chat client.
        assertTrue(EMClient.getInstance().isConnected());
        return opened;
    }

    @Test
    public void loginConnectsTheChatClientQuitDisconnectsItAndEachAccountHasItsOwnChats() throws Exception {
        // Starting logged out means the connection check in newAccount is proved by this login and
        // not by an earlier test.
        EMClient.getInstance().logout(true);
        Intent main = newAccount();
        // logIn returns the intent the login screen started, which must be NewMainActivity.
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        String other = "b" + System.nanoTime();
        // Opens a chat under the first account, giving it a conversation that the second account
        // must not see.
        openChat(other);

        ActivityController<NewMainActivity> newMain = Robolectric.buildActivity(NewMainActivity.class, main).setup();
        // The page's quit call must disconnect the client; the host is destroyed before the second
        // account logs in.
        pageCall(newMain.get().webView, "quit", "");
        assertFalse(EMClient.getInstance().isConnected());
        newMain.destroy();

        newAccount();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // An empty list for the second account shows that the first account's conversation stays
        // with that account.
        assertEquals(0, findList(messages.getWindow().getDecorView()).getAdapter().getCount());
    }
}
