/*
 * Checks that a cleared access token is renewed before an authenticated call goes out. After the
 * session's token is reset, opening Mine must reach the token path earlier in the server's request
 * log than the own-profile path, and the session must hold a token again afterwards. Only log
 * entries after the size recorded before the action are compared, so requests from signing in are
 * never counted.
 */
package com.daldaren.component.commonlib.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirora.MineFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;

/** An expired OAuth2 token: the next JSON call (Mine's own profile) first gets a new one from the token path. */
@RunWith(RobolectricTestRunner.class)
public class OAuth2KeepAliveTest {

    @Test
    public void expiredTokenIsRefreshedBeforeCall() throws Exception {
        AppServer server = StartFlow.server();
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        SessionManager.getInstance().resetToken();
        // Every later check slices the log from this index, so requests made while signing in
        // cannot satisfy the ordering check.
        int from = server.requestLog().size();
        MineFlow.openMine(home);
        assertTrue("own profile asked", StartFlow.waitFor(() -> server.requestLog().subList(from, server.requestLog().size())
                .stream().anyMatch(r -> r.endsWith("/api/ownProfile")), 5000));
        List<String> after = server.requestLog().subList(from, server.requestLog().size());
        int token = indexOf(after, "/api/oauth2");
        // If the token path is absent, indexOf gives -1 and the first half fails. Otherwise it
        // must come before the first own-profile request, which the wait above has already shown
        // exists.
        assertTrue("token path asked before the call: " + after, token >= 0 && token < indexOf(after, "/api/ownProfile"));
        assertFalse("token held again", SessionManager.getInstance().getAccessToken().isEmpty());
    }

    /**
     * Returns the position of the first entry ending with the path, or -1 if none does. For
     * example, in [".../api/oauth2", ".../api/ownProfile"] the token path is at 0 and the profile
     * at 1.
     */
    private static int indexOf(List<String> log, String pathEnd) {
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).endsWith(pathEnd)) {
                return i;
            }
        }
        return -1;
    }
}
