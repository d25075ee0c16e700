package com.daldaren.component.commonlib.pjsip

import com.google.gson.reflect.TypeToken

/**
 * Vote result type token
 */
internal class VoteResultTypeToken : TypeToken<ArrayList<Int>>()
