package com.daldaren.yuntongxun.sdk.api.mixsearch

import app.util.JsonUtils
import com.daldaren.yuntongxun.sdk.ui.messages.search.MixedSearchResult

/**
 * Reply of the mixed search: one block per area (user, team, pa), each with the total number of
 * hits and the rows of the requested page.
 */
class MixedSearchResponse {

    class Block(val total: Int = 0, val rows: ArrayList<MixedSearchResult>? = null)

    class MixSearchData(val user: Block? = null, val team: Block? = null, val pa: Block? = null)

    companion object {
        /** Null for an empty or unreadable body. */
        fun parse(json: String?): MixSearchData? =
            if (json.isNullOrEmpty()) null else JsonUtils.fromJson(json, MixSearchData::class.java)
    }
}
