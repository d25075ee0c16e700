package com.prirora.ui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirora.MineFlow;
import com.prirora.R;
import com.prirora.StartFlow;
import com.prirora.ui.prefs.user.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;
import app.util.ServerConfig;

/**
 * Settings -> skin, in a build that names other skins (manifest themeOther; this build names
 * none, so the row is hidden and the test names one): the chosen skin is the one in use.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinThemeTest {

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void chosenSkinIsKept() throws Exception {
        String before = ServerConfig.themeOther;
        ServerConfig.themeOther = "skin_blue";
        try {
            UserSettingActivity settings = MineFlow.openSettings();
            View row = settings.findViewById(R.id.skinLayout);
            assertEquals("skin row shown", View.VISIBLE, row.getVisibility());
            SkinThemeActivity skins = MineFlow.pressAndStart(row, SkinThemeActivity.class).get();
            ListView list = listIn(skins.getWindow().getDecorView());
            int at = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("skin_blue".equals(list.getAdapter().getItem(i))) {
                    at = i;
                }
            }
            assertTrue("skin listed", at >= 0);
            list.getAdapter().getView(at, null, list).performClick();
            assertTrue(SkinManager.getInstance().getLocalSkinPath(), SkinManager.getInstance().getLocalSkinPath().endsWith("/skin_blue.skin"));
            assertTrue(CloudThemeHelper.getCurrentSkinPath(skins).endsWith("/skin_blue.skin"));
        } finally {
            ServerConfig.themeOther = before;
        }
    }
}
