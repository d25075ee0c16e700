/*
 * Builds the list of skin names from ServerConfig, the default first, and shows it in a ListView
 * backed by SkinAdapter.
 */
package com.prirora.ui.skin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ServerConfig;

/** Skin or theme: the default skin and the other ones the build names (themeOther, comma separated). */
public class SkinThemeActivity extends BasicAppComapctActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> themes = new ArrayList<>();
        if (!TextUtils.isEmpty(ServerConfig.themeDefault)) {
            themes.add(ServerConfig.themeDefault);
        }
        if (!TextUtils.isEmpty(ServerConfig.themeOther)) {
            // Entries are trimmed and blank ones dropped: " blue, ,red" gives blue and red. A
            // repeat of the default is not removed.
            for (String t : ServerConfig.themeOther.split(",")) {
                if (!TextUtils.isEmpty(t.trim())) {
                    themes.add(t.trim());
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new SkinAdapter(this, themes));
        setContentView(list);
    }
}
