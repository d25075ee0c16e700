package com.daldaren.component.commonlib.api;

/** Server response whose data is one boolean (e.g. whether a collect succeeded). */
public class BooleanResponseBean extends HttpResponseBean<Boolean> {
}
