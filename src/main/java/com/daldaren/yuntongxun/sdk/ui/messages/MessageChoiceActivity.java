/*
 * Forwards one piece of content, carried in the launching intent, to several chats chosen in the
 * contact picker. onCreate finishes at once when there is no content; otherwise it opens the
 * picker for multiple contacts or groups. onActivityResult then sends the content to each receiver
 * as its own message and reports each one as sent. The activity has no screen of its own and
 * finishes after any result, whether the pick succeeded or was cancelled.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.MessageEntity;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.ui.contacts.PickContactsOrGroups;

import app.util.ContactSelectHelper;

/**
 * Forwards a piece of content ("msg_content" of type "msg_type", e.g. a circle post's text) into
 * chats: the contact picker chooses the receivers, each gets the content as a message.
 */
@Route(path = "/conversation/messageChoice")
public class MessageChoiceActivity extends BasicAppComapctActivity {
    /**
     * Used both in the picker's select info and as the navigation request code, so
     * onActivityResult acts only on this result.
     */
    private static final int REQUEST_CODE_PICK = 1410;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra("msg_content"))) {
            finish();
            return;
        }
        MessageModuleUtils.getContactSelectPostcard(this,
                ContactSelectHelper.getInstance().createSelectInfo(REQUEST_CODE_PICK, 3),
                MessageModuleUtils.Mode.SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW, 1)
                .navigation(this, REQUEST_CODE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code or a cancelled pick skips sending but still reaches finish() below.
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            String[] receivers = PickContactsOrGroups.getSelectedContactsFromIntent(data);
            String type = getIntent().getStringExtra("msg_type");
            // A null receiver list sends nothing.
            if (receivers != null) {
                for (String to : receivers) {
                    // An absent or empty msg_type falls back to text/plain, so content passed
                    // without a type goes as plain text.
                    HttpMessageUtils.sendMessageEntityBroadcast(this, new MessageEntity(
                            TextUtils.isEmpty(type) ? "text/plain" : type, getIntent().getStringExtra("msg_content"), to));
                    HttpMessageUtils.notifyMessageSent(this, to);
                }
            }
        }
        finish();
    }
}
