package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/** Request body naming one item by id. */
public class IdRequest implements IGsonEntity {
    public String id;

    public IdRequest(String id) {
        this.id = id;
    }
}
