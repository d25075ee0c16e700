/*
 * Shows paged results of a remote mixed search limited to one area (contacts, groups or public
 * accounts), taking the area and keyword from the launching intent. The area and keyword are set
 * only by initData, and only getTitleString calls it, so the title must be requested before
 * onCreate builds the adapter. onCreate turns off pull-to-refresh and fetches the first page
 * behind a wait dialog. Later pages come from the swipe view's load-more listener. Each successful
 * response appends rows to mDatas, the list the adapter was given, and advances page.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.JsonUtils
import app.util.ToastUtils2
import com.daldaren.basicres.widgets.SwipeRefreshView
import com.daldaren.component.commonlib.api.MixedSearchRequestBean
import com.daldaren.component.commonlib.api.appdata.PageContentConfig
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.router.MessageModuleUtils
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.api.mixsearch.MixedSearchResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RemoteMixedSearchMoreResultActivity : BasicToolBarAppComapctActivity() {

    /**
     * Next page number to request, starting at 1; it grows only after a successful response.
     */
    var page = 1
    /**
     * Sent as the page size and compared with the returned row count to decide whether more pages
     * may exist.
     */
    var pageCount = 20
    lateinit var area: SearchArea
    lateinit var keyWords: String
    lateinit var remoteMixedSearchApter: RemoteMixedSearchMoreResultApter
    lateinit var mDatas: ArrayList<MixedSearchResult>

    override fun getLayoutId(): Int {
        return R.layout.activity_new_friend
    }

    override fun getTitleStringId(): Int {
        return 0
    }

    override fun getTitleString(): String {
        initData()
        // Group and public-account names go through PageContentConfig with their layout keys;
        // contacts use the plain string resource.
        val areaName = if (SearchArea.GROUP == area) {
            PageContentConfig.getContentText(
                this,
                area.areaNameResId,
                PageContentConfig.getGroupLayoutKey()
            )
        } else if (SearchArea.PUBLIC_ACCOUNT == area) {
            PageContentConfig.getContentText(
                this,
                area.areaNameResId,
                PageContentConfig.getPublicLayoutKey()
            )
        } else {
            resources.getString(area.areaNameResId)
        }
        // Joins the fixed result label and the area name as "label - area".
        return String.format(
            "%s - %s",
            resources.getString(R.string.mixed_search_more_search_result),
            areaName
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the adapter because this same list is handed to it and later filled by
        // loadDataFromRemote.
        mDatas = ArrayList()
        findViewById<RecyclerView>(R.id.recyclerView_new_friend).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView_new_friend).layoutManager =
            LinearLayoutManager(this)
        remoteMixedSearchApter = RemoteMixedSearchMoreResultApter(
            this,
            R.layout.mixed_search_inner_item, area, keyWords, mDatas
        )
        // A blank username does nothing. A contact without a tag opens a profile, and one with a
        // tag opens a chat. A group opens a chat, and a public account opens a profile.
        remoteMixedSearchApter.setOnItemClickListener { position, view ->
            GlobalScope.launch(Dispatchers.Main) {
                val mixedSearchResult = mDatas[position]
                val username = mixedSearchResult.username
                if (!TextUtils.isEmpty(username)) {
                    if (area == SearchArea.CONTACTS) {
                        if (TextUtils.isEmpty(mixedSearchResult.tag)) {
                            MessageModuleUtils.openProfile(username)
                        } else {
                            HttpMessageUtils.openMessageActivity(context, username, null)
                        }
                    } else if (area == SearchArea.GROUP) {
                        HttpMessageUtils.openMessageActivity(context, username, null)
                    } else if (area == SearchArea.PUBLIC_ACCOUNT) {
                        MessageModuleUtils.openProfile(username)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView_new_friend).adapter = remoteMixedSearchApter
        // Load-more fetches the next page directly, without the wait dialog that the first load
        // shows.
        findViewById<SwipeRefreshView>(R.id.swiperefreshLayout_new_friend)
            .setOnLoadListener { loadDataFromRemote() }
        loadData()
    }

    private fun loadData() {
        // Pull-to-refresh stays off because results are only appended, never reloaded from page 1.
        findViewById<SwipeRefreshView>(R.id.swiperefreshLayout_new_friend).isEnabled = false
        showDelayWaitDialog()
        loadDataFromRemote()
    }

    private fun loadDataFromRemote() {
        // Maps the area to the request type. Any other area sends the request with no type set.
        val searchRequest = MixedSearchRequestBean(keyWords)
        if (SearchArea.CONTACTS.equals(area)) {
            searchRequest.setType("user")
        } else if (SearchArea.GROUP.equals(area)) {
            searchRequest.setType("team")
        } else if (SearchArea.PUBLIC_ACCOUNT.equals(area)) {
            searchRequest.setType("pa")
        }
        searchRequest.setCount(pageCount)
        searchRequest.setPage(page)
        // The blocking request runs on the IO dispatcher. Its result is applied on Main because
        // views and mDatas are touched there.
        GlobalScope.launch(Dispatchers.IO) {
            val resp = JsonHttpClient.getInstance().request(
                HttpRequestConfig(
                    ApiUrls.getMixedSearchUrl(),
                    JsonHttpClient.RequestType.POST
                ), JsonUtils.toJson(searchRequest)
            )
            withContext(Dispatchers.Main) {
                if (resp.isSuccessful) {
                    findViewById<SwipeRefreshView>(R.id.swiperefreshLayout_new_friend).setLoading(false)
                    val mixedSearchResponse = MixedSearchResponse.parse(resp.json)
                    if (mixedSearchResponse != null) {
                        // Only the response section matching the area is read. A missing section
                        // leaves rows null, so nothing is added and the load-more state is left
                        // unchanged.
                        var rows: java.util.ArrayList<MixedSearchResult>? = null
                        if (SearchArea.CONTACTS.equals(area)) {
                            if (mixedSearchResponse.user != null) {
                                rows = mixedSearchResponse.user.rows
                            }
                        } else if (SearchArea.GROUP.equals(area)) {
                            if (mixedSearchResponse.team != null) {
                                rows = mixedSearchResponse.team.rows
                            }
                        } else if (SearchArea.PUBLIC_ACCOUNT.equals(area)) {
                            if (mixedSearchResponse.pa != null) {
                                rows = mixedSearchResponse.pa.rows
                            }
                        }
                        rows?.let {
                            mDatas.addAll(it)
                            // A full page means more results may follow
                            if (it.size == pageCount) {
                                // With pageCount 20, a batch of 20 rows enables load-more and the
                                // footer. A batch of 7 disables both.
                                findViewById<SwipeRefreshView>(R.id.swiperefreshLayout_new_friend).setEnableLoadMore(true)
                                remoteMixedSearchApter.setHasFootView(true)
                            } else {
                                findViewById<SwipeRefreshView>(R.id.swiperefreshLayout_new_friend).setEnableLoadMore(false)
                                remoteMixedSearchApter.setHasFootView(false)
                            }
                        }
                    }
                    // Runs on every successful response, even when parsing yields null or no rows.
                    page++
                } else {
                    // A failed first page shows a toast. A failed later page just stops further
                    // loading and removes the footer.
                    if (page == 1) {
                        ToastUtils2.show(
                            this@RemoteMixedSearchMoreResultActivity,
                            R.string.get_new_friend_apply_failure
                        )
                    } else {
                        findViewById<SwipeRefreshView>(R.id.swiperefreshLayout_new_friend).setEnableLoadMore(false)
                        remoteMixedSearchApter.setHasFootView(false)
                    }
                }
                // Hidden on both paths; for load-more calls the dialog was never shown.
                hideDelayWaitDialog()
            }
        }
    }

    private fun initData() {
        val findViewById = intent
        findViewById.apply {
            // Both extras are required. A missing area fails the cast, and a missing keyword fails
            // the non-null assertion; showMoreResult always supplies both.
            area = getSerializableExtra("search_area") as SearchArea
            keyWords = getStringExtra("search_constraint")!!
        }
    }

    companion object {

        fun showMoreResult(context: Context?, area: SearchArea?, constraint: String?) {
            // Silently starts nothing when the context or area is null or the constraint is empty.
            if (context != null && area != null && !TextUtils.isEmpty(constraint)) {
                val intent = Intent(context, RemoteMixedSearchMoreResultActivity::class.java)
                intent.putExtra("search_area", area)
                intent.putExtra("search_constraint", constraint)
                context.startActivity(intent,)
            }
        }

    }

}
