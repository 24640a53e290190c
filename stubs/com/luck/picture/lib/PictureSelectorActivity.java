// Stand-in for PictureSelector's picker screen: the served library needs
// androidx, so this lists the image files in the pictures folder by name.
package com.luck.picture.lib;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Lists the pictures folder's images; a click returns that one file. */
public class PictureSelectorActivity extends ListActivity {

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only files lying directly in the public Pictures folder are listed, without subfolders
        // or the media store, whereas PictureSelector gathers media from every album.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && isImage(f.getName())) {
                    images.add(f);
                }
            }
        }
        Collections.sort(images);
        List<String> names = new ArrayList<>();
        for (File f : images) {
            names.add(f.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        List<LocalMedia> picked = new ArrayList<>();
        // A tap returns exactly one file, with no multi-select or preview.
        picked.add(new LocalMedia(images.get(position).getAbsolutePath()));
        setResult(RESULT_OK, PictureSelector.putIntentResult(picked));
        finish();
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".gif") || n.endsWith(".webp");
    }
}
