package com.daldaren.component.commonlib.utils

import app.util.JsonUtils

/** Gson form of any bean, for request bodies and stored columns. */
fun Any?.toJson(): String = JsonUtils.toJson(this)
