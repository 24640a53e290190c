// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), whose native SDK can't run here: the group manager, with no groups kept.
package com.hyphenate.chat;

/** Manages chat groups; none are kept locally. */
public class EMGroupManager {

    EMGroupManager() {
    }

    /** Loads the local groups; there are none, so this does nothing. */
    public void loadAllGroups() {
    }
}
