/*
 * Room entity for outgoing messages cached per sender account, stored in a table named after the
 * class because Entity gives no tableName. The constructor stamps each row with the current SIP
 * account username, so rows built before and after an account switch carry different owners.
 */
package com.daldaren.component.commonlib.db.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.daldaren.component.commonlib.sipapi.SipProfile;

import app.panel.PanelItemTag;

@Entity
public class MessageCache implements PanelItemTag {
    @PrimaryKey
    public long id;
    @ColumnInfo(name = "currentusername")
    public String currentusername;
    /**
     * The field to is stored in a column named receiver.
     */
    @ColumnInfo(name = "receiver")
    public String to;
    @ColumnInfo(name="body")
    public String body;
    @ColumnInfo(name="mimetype")
    public String mimetype;

    public MessageCache(long id, String to, String body, String mimetype) {
        this.id = id;
        // Taken from SipProfile at construction time rather than passed in; setCurrentusername can
        // replace it later.
        this.currentusername = SipProfile.getCurrentAccountUsername();
        this.to = to;
        this.body = body;
        this.mimetype = mimetype;
    }

    public String getBody() {
        return body;
    }

    public String getCurrentusername() {
        return currentusername;
    }

    public long getId() {
        return id;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getTo() {
        return to;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCurrentusername(String currentusername) {
        this.currentusername = currentusername;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
