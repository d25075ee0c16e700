/*
 * Shows the user's secret cloud-disk files in a list with pull-to-refresh and load-more gestures.
 * onCreate binds the RecyclerView to an adapter built over mDatas, and the refresh gesture, the
 * load-more gesture and every onResume all call loadData. loadData fetches on the IO dispatcher,
 * then on the main thread refills mDatas and calls finishRefresh. finishRefresh switches between
 * the list and the empty-state layout and hides the wait dialog that onResume opened. Views are
 * reached through findViewCached, which memoizes findViewById results by id.
 */
package com.daldaren.clouddisk.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils2
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.widgets.SwipeRefreshView
import com.daldaren.clouddisk.R
import com.daldaren.component.commonlib.api.DiskListFile
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.httprequest.Disk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/clouddisk/mySecretCloudDiskActivity")
class MySecretFileListActivity : BasicToolBarAppComapctActivity() {

    /**
     * The adapter gets this list in onCreate; loadData clears and refills it in place and never
     * reassigns it.
     */
    lateinit var mDatas: ArrayList<DiskListFile.Response>
    lateinit var aiMeetingListAdapter: MySecretFileListAdapter

    /**
     * page and pageCount build the query, e.g. page 1 and size 200 give "?page=1&&size=200"; in
     * this class only pull-to-refresh writes page.
     */
    var page: Int = 1
    var pageCount: Int = 200

    override fun getLayoutId(): Int {
        return R.layout.activity_my_secret_file_list
    }

    override fun getTitleStringId(): Int {
        return R.string.title_my_secret_file_list
    }

    /**
     * onCreate runs before onResume, so mDatas and the adapter are set before the first loadData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDatas = ArrayList()

        (findViewCached(R.id.recyclerview_list) as RecyclerView).setHasFixedSize(true)
        (findViewCached(R.id.recyclerview_list) as RecyclerView).layoutManager = LinearLayoutManager(this)
        aiMeetingListAdapter = MySecretFileListAdapter(
            this, R.layout.item_my_secret_file_list,
            mDatas)
        (findViewCached(R.id.recyclerview_list) as RecyclerView).adapter = aiMeetingListAdapter

        //上啦加载
        (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).setOnLoadListener(SwipeRefreshView.LoadListener
        {
            loadData()
        })

        //下拉刷新
        (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).setOnRefreshListener(SwipeRefreshView.OnRefreshListener
        {
            // Refresh restarts from the first page before fetching.
            page = 1;
            loadData()
        })

    }

    override fun onResume() {
        super.onResume()
        // finishRefresh hides this dialog on both the success and the failure path.
        showDelayWaitDialog();
        loadData()
    }

    private fun loadData() {
        // The request runs on the IO dispatcher; all view updates switch to Main below.
        GlobalScope.launch(Dispatchers.IO) {

            val  response : JsonHttpResponse =
                    Disk.getSecretFileList(
                            "?page=" + page +
                                    "&&size=" + pageCount)

            withContext(Dispatchers.Main) {
                (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).setLoading(false)
                if (response.isSuccessful()) {
                    val dataList = DiskListFile.parseList(response.json)
                    if (dataList != null) {
                        // A non-empty result replaces the whole list, turns off load-more and
                        // drops the footer.
                        if (dataList.size > 0) {
                            mDatas.clear()
                            mDatas.addAll(dataList)

                            finishRefresh(false)

                            (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).setEnableLoadMore(
                                    false)
                            aiMeetingListAdapter.hasFoot = false
                        }
                    }
                    // An empty result clears the list, so the call below shows the empty state. A
                    // null parse result leaves mDatas as it was: with 5 old items the list stays
                    // visible.
                    if (dataList != null) {
                        if (dataList.size == 0) {
                            mDatas.clear()
                        }
                    }
                    finishRefresh(mDatas.size == 0)
                } else {
                    ToastUtils2.show(this@MySecretFileListActivity,
                        R.string.txt_get_remote_failed);
                    finishRefresh(true)
                }
            }
        }
    }

    /**
     * true shows lin_no_meeting and hides the list, false does the reverse; both stop the refresh
     * spinner.
     */
    private fun finishRefresh(noData: Boolean) {
        if (noData) {
            (findViewCached(R.id.lin_no_meeting) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).visibility =
                    View.GONE
        } else {
            (findViewCached(R.id.lin_no_meeting) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).visibility =
                    View.VISIBLE
        }
        (findViewCached(R.id.swiperefreshlayout_list) as SwipeRefreshView).stopRefresh()
        hideDelayWaitDialog()
    }

    /**
     * Holds views by id until clearViews empties it.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    fun findViewCached(id: Int): View? {

        // Look up the View in the cache
        val cachedView = views[id]
        // Only found views are cached, so an id missing from the layout returns null and is looked
        // up again on every call.
        if (cachedView != null)
            return cachedView

        // If it's not found, search for it in the inflated Activity
        val inflatedView = findViewById<View>(id)

        // Cache it (if it exists)
        if (inflatedView != null)
            views[id] = inflatedView  // Same as views.put(id, inflatedView)

        return inflatedView
    }

    /**
     * Drops every cached view, so the next lookup for each id queries the layout again.
     */
    fun clearViews() {
        views.clear()
    }
}
