package com.prirora.wizards;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.cache.manager.AccountDbUtils;
import appserver.AppServer;

/**
 * Sign-in with a wrong password: the server refuses it and the app stays on the login screen. A
 * login screen recreated by a rotation opens home once.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest {

    /** From the launcher, signed out, to the login screen that the home screen opens. */
    private static ActivityController<LoginActivity> openLogin(List<Intent> seen) throws Exception {
        // Room's account database is a static singleton: an earlier test's sign-in in this JVM outlives it.
        AccountDbUtils.clearAccount(StartFlow.app());
        Intent home = StartFlow.launchAndAgree(seen);
        assertNotNull(home);
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent loginIntent = StartFlow.awaitStarted(LoginActivity.class, 5000, seen);
        assertNotNull("login screen", loginIntent);
        return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        AppServer server = StartFlow.server();
        List<Intent> seen = new ArrayList<>();
        LoginActivity login = openLogin(seen).get();
        StartFlow.signIn(login, "alice", "not-her-password");
        assertTrue("login asked", StartFlow.waitFor(() -> server.requestLog().stream()
                .anyMatch(r -> r.endsWith("/api/users/loginProfile") || r.endsWith("/api/oauth2")), 10000));
        assertTrue("no home screen", StartFlow.awaitStarted(HomeActivity.class, 3000, seen) == null);
        assertFalse("login stays", login.isFinishing());
    }

    @Test
    public void rotatedLoginOpensHomeOnce() throws Exception {
        StartFlow.server();
        List<Intent> seen = new ArrayList<>();
        ActivityController<LoginActivity> login = openLogin(seen);
        // The device turned: the screen is destroyed and created again.
        login.recreate();
        StartFlow.signIn(login.get(), "alice", "alice1");
        Intent signedIn = StartFlow.awaitStarted(HomeActivity.class, 20000, seen);
        assertNotNull("home screen", signedIn);
        Robolectric.buildActivity(HomeActivity.class, signedIn).setup();
        // The account registers: no login screen is left to hear it and open home again.
        SipFlow.startRegistered();
        assertNull("no second home screen", StartFlow.awaitStarted(HomeActivity.class, 3000, seen));
    }
}
