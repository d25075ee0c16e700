package com.daldaren.component.commonlib.db.room.entity;

/** A recent forward target (user or group id), newest first in the forward picker. */
public class ForwardContact {
    private final String id;

    public ForwardContact(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
