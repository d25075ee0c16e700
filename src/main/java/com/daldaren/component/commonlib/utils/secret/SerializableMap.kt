package com.daldaren.component.commonlib.utils.secret

import java.io.Serializable

/** Wraps the hashCode -> position map so it can be put in a Bundle. */
class SerializableMap : Serializable {
    var map: java.util.HashMap<String, Int>? = null
}
