// Stand-in for PictureSelector: the served library needs androidx, so this
// starts a plain picker activity and reads its result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Starts the picture picker and reads what was picked. */
public class PictureSelector {

    private static final String EXTRA_SELECT_LIST = "selectList";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    /** Makes a selector that starts the picker from the given activity. */
    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Starts the picker for a result with the given request code. */
    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class),
                requestCode);
    }

    /** The picked files in data, or an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null) {
            return new ArrayList<>();
        }
        Serializable extra = data.getSerializableExtra(EXTRA_SELECT_LIST);
        if (!(extra instanceof List)) {
            return new ArrayList<>();
        }
        return new ArrayList<>((List<LocalMedia>) extra);
    }

    /** Builds the result intent carrying the picked files. */
    public static Intent putIntentResult(List<LocalMedia> picked) {
        return new Intent().putExtra(EXTRA_SELECT_LIST, new ArrayList<LocalMedia>(picked));
    }
}
