// Stand-in for EaseUI (com.hyphenate.easeui), the Hyphenate chat UI kit, which needs the native SDK: the base of the app's chat screens.
package com.hyphenate.easeui.ui;

import android.support.v7.app.AppCompatActivity;

/** Base activity of the chat screens. */
public class EaseBaseActivity extends AppCompatActivity {
}
