/*
 * Checks the image forward path through HttpMessageUtils.forwardMessage. Alice is registered over
 * SIP and carol is registered as a peer. A JPEG stored on the test disk under bob is then
 * forwarded to carol. The test waits for carol to receive a message containing the file's URL,
 * then checks that the disk recorded a share with carol.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import static org.junit.Assert.assertTrue;

import com.daldaren.component.commonlib.manager.LoginStatus;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.prirora.SipFlow;
import com.prirora.StartFlow;
import com.prirora.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.util.ServiceProvider;
import appserver.DiskHandlers;

/**
 * Forwarding an image: the SIP service first has the disk share the image with the receiver, then
 * sends the image message to the receiver's account.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardImageTest {

    @Test
    public void imageSharedThenSent() throws Exception {
        HomeActivity home = StartFlow.startToHome("alice", "alice1").get();
        // SIP is started after sign-in, and the forward is only tried once the account manager
        // reports LoginStatus.SUCCESS.
        SipFlow.startBehindLicence();
        assertTrue("registered", StartFlow.waitFor(() ->
                ServiceProvider.getAccountManager().getLoginStatus() == LoginStatus.SUCCESS, 5000));
        SipFlow.Peer carol = SipFlow.peer("carol");
        carol.setRegistration(true);
        // addFile returns the id that the download URL below is built from, and the same id is
        // used for the share check at the end.
        String id = DiskHandlers.instance.addFile("bob", "photo.jpg", "jpeg");
        String url = StartFlow.server().baseUrl() + "/disk/file/" + id;

        HttpMessageUtils.forwardMessage(home, new MessageEntity("image/jpeg", url, "carol"));
        // The check only requires some message to contain the URL, not to equal it.
        assertTrue("carol got the image: " + carol.messages, StartFlow.waitFor(
                () -> carol.messages.stream().anyMatch(m -> m.contains(url)), 5000));
        assertTrue("shared with carol on the disk", DiskHandlers.instance.sharedWith(id).contains("carol"));
    }
}
