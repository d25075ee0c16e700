/*
 * Carries a status string and an integer code, and has no parsing logic of its own.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class JsLoginDao implements IGsonEntity{

    public String status;

    public int code;

}
