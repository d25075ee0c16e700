package com.prirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: CloudApplication -> LauncherUI (product config from the server stand-in,
 * privacy dialog agreed) -> login as alice -> HomeActivity; prints the home screen's view tree.
 * -Dstart.png=FILE also writes the screen as a PNG (blank unless Robolectric draws natively).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToHomeScreen() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        assertFalse("home screen closed", home.isFinishing());
        assertEquals("tabs the server's config names", 5, home.getTabs().size());
        for (int i = 0; i < home.getTabs().size(); i++) {
            home.selectTab(i);
            Fragment f = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
            assertNotNull("fragment of tab " + home.getTabs().get(i).route, f);
            System.out.println("tab " + i + " " + home.getTabs().get(i).route + " -> " + f.getClass().getName());
        }
        home.selectTab(0);
        StartFlow.waitFor(() -> false, 300);
        View root = home.getWindow().getDecorView();
        System.out.println("=== home screen view tree ===");
        System.out.print(StartFlow.viewTree(root));
        String png = System.getProperty("start.png");
        if (png != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }
    }
}
