/*
 * One test reaches the skin screen from settings, finds its list by walking the window's view tree
 * and picks skins by name. After each pick it checks SkinManager's colour, the stored skin path
 * and CloudThemeHelper's flag. The other test has the fake server serve the green package's bytes,
 * signs in and waits for SkinManager to load them. It clears the server theme in a finally block.
 */
package com.prirora.ui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.InputStream;

import app.skin.SkinManager;
import app.skin.theme.CloudThemeHelper;

/**
 * Settings -> skin: the build names skin_default (the built-in theme) and skin_green (a skin
 * package in assets/skin); choosing green takes the theme colour from the package, and choosing
 * the default brings the built-in one back.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinThemeTest {

    /**
     * The search is depth-first in child order and returns the first ListView found, or null. For
     * a view that is not a ViewGroup, the loop condition fails at once.
     */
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

    private static void choose(ListView list, String skin) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (skin.equals(list.getAdapter().getItem(i))) {
                // This clicks a freshly built row view, which fires that row's own click listener
                // rather than the list's item listener. So adapter items must equal the skin name
                // string, and rows must handle their own clicks.
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("skin not listed: " + skin);
    }

    @Test
    public void chosenSkinColoursTheApp() throws Exception {
        UserSettingActivity settings = MineFlow.openSettings();
        View row = settings.findViewById(R.id.skinLayout);
        assertEquals("skin row shown", View.VISIBLE, row.getVisibility());
        SkinThemeActivity skins = MineFlow.pressAndStart(row, SkinThemeActivity.class).get();
        ListView list = listIn(skins.getWindow().getDecorView());
        // This is checked before choosing, so the later colours come from the choices and not from
        // a skin already loaded.
        assertFalse("built-in theme at start", SkinManager.getInstance().isSkinLoaded());
        choose(list, "skin_green");
        assertTrue(CloudThemeHelper.getCurrentSkinPath(skins).endsWith("/skin_green.skin"));
        assertEquals(0xFF2E7D32, SkinManager.getInstance().getThemeColor());
        assertFalse(CloudThemeHelper.isCloudTheme(skins));
        choose(list, "skin_default");
        assertEquals(0xFF1E88E5, SkinManager.getInstance().getThemeColor());
        assertTrue(CloudThemeHelper.isCloudTheme(skins));
    }

    /** The product config names a skin package: it is downloaded at start and colours the app. */
    @Test
    public void serverThemeAppliedAtStart() throws Exception {
        byte[] skin;
        // This is the same asset the first test picks locally, so the expected colour matches the
        // one asserted after choosing skin_green.
        try (InputStream in = StartFlow.app().getAssets().open("skin/skin_green.skin")) {
            skin = in.readAllBytes();
        }
        StartFlow.server().setTheme(skin);
        try {
            StartFlow.startToHome("alice", "alice1");
            assertTrue("theme loaded", StartFlow.waitFor(() -> SkinManager.getInstance().isSkinLoaded(), 5000));
            assertEquals(0xFF2E7D32, SkinManager.getInstance().getThemeColor());
            assertEquals(1, SkinManager.getInstance().getSkinVersion());
        } finally {
            StartFlow.server().setTheme(null);
        }
    }
}
