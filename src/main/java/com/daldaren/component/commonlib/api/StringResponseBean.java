package com.daldaren.component.commonlib.api;

/** Server response whose data is one string (e.g. a SIP token). */
public class StringResponseBean extends HttpResponseBean<String> {
}
