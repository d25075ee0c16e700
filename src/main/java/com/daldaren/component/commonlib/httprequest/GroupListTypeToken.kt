/*
 * Gson TypeToken that keeps the full List<Group> type available at runtime.
 */
package com.daldaren.component.commonlib.httprequest

import com.google.gson.reflect.TypeToken
import com.daldaren.component.commonlib.api.Group

class GroupListTypeToken : TypeToken<List<Group>>()
