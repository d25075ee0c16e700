/*
 * Shows a paged list of secret-file view records for the item id passed in the starting intent. It
 * loads them through Disk.getSecretViewFileList in pages of 20, with pull-to-refresh and load-more
 * on the swipe view. Each response updates the shared page counter and mDatas, switches between
 * the list and an empty view, and turns load-more on or off. finishRefresh is the one place that
 * stops the refresh spinner and hides the wait dialog shown on start.
 */
package com.daldaren.clouddisk.ui

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.basicres.widgets.SwipeRefreshView
import com.daldaren.clouddisk.R
import com.daldaren.component.commonlib.api.DiskSecretList
import com.daldaren.component.commonlib.api.DiskSecretList.SecretListRequest
import com.daldaren.component.commonlib.api.DiskSecretList.SecretViewListResponse
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.Disk

import app.util.ToastUtils2

import kotlinx.android.synthetic.main.activity_my_secret_file_view_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/clouddisk/mySecretCloudDiskViewListActivity")
class MySecretFileViewListActivity : BasicToolBarAppComapctActivity() {

    /**
     * The next page to request, starting at 1; it is incremented only after a successful non-empty
     * page, so load-more continues from the page after the last one received.
     */
    var page: Int = 1
    /**
     * Sent as the page size and also compared with the returned count to decide whether another
     * page may exist.
     */
    val pageCount = 20
    lateinit var mDatas: ArrayList<SecretViewListResponse>
    lateinit var aiMeetingListAdapter: MySecretFileViewListAdapter
    var id: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_secret_file_view_list
    }

    override fun getTitleStringId(): Int {
        return R.string.txt_secret_file_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDatas = ArrayList<SecretViewListResponse>()
        // Passed unchanged to each request and may be null if the extra is absent.
        id = intent.getStringExtra("key_id")
        recyclerview_list.setHasFixedSize(true)
        recyclerview_list.layoutManager = LinearLayoutManager(this)
        aiMeetingListAdapter = MySecretFileViewListAdapter(
                this,
                R.layout.item_my_secret_file_view_list,
                mDatas
        )
        recyclerview_list.adapter = aiMeetingListAdapter

        // Load-more keeps the current page number, so its results are appended.
        swiperefreshlayout_list.setOnLoadListener(object :
                SwipeRefreshView.LoadListener {
            override fun onLoadMore() {
                loadData()
            }
        })

        // Resetting to page 1 makes the next response replace mDatas instead of appending to it.
        swiperefreshlayout_list.setOnRefreshListener {
            page = 1
            loadData()
        }
        // The dialog is hidden in finishRefresh on every response path.
        showDelayWaitDialog()
        loadData()
    }

    private fun loadData() {
        // The request runs on the IO dispatcher, and all view updates below are moved back to
        // Main.
        GlobalScope.launch(Dispatchers.IO) {
            val listRequest = SecretListRequest()
            listRequest.page = page
            listRequest.size = pageCount
            val res = Disk.getSecretViewFileList("?page=" + page + "&&size=" + pageCount, id)
            withContext(Dispatchers.Main) {
                // Clears the load-more indicator whatever the outcome.
                swiperefreshlayout_list.setLoading(false)
                if (res.isSuccessful) {
                    val list = DiskSecretList.parseList(res.json)
                    if (list != null) {
                        if (list!!.size > 0) {
                            if (page == 1) {
                                mDatas.clear();
                                mDatas.addAll(list!!);
                                finishRefresh(false);
                            } else {
                                mDatas.addAll(list!!);
                            }
                            page++
                        } else {
                            finishRefresh(true)
                        }
                    }
                    // This runs after the branches above, so the empty view depends only on
                    // whether any rows are held, e.g. an empty page 3 after 40 rows still shows
                    // the list.
                    finishRefresh(mDatas.size == 0);
                    // A full page means more data may follow
                    if (list != null && list.size == pageCount) {
                        swiperefreshlayout_list.setEnableLoadMore(true);
                        aiMeetingListAdapter.setLoadMore(true);
                    } else {
                        swiperefreshlayout_list.setEnableLoadMore(false);
                        aiMeetingListAdapter.setLoadMore(false);
                    }
                } else {
                    ToastUtils2.show(
                            this@MySecretFileViewListActivity,
                            R.string.txt_get_remote_failed
                    )
                    // A failed first page shows the empty view, while a failed later page keeps
                    // the existing rows and stops further loading.
                    if (page == 1) {
                        finishRefresh(true)
                    } else {
                        swiperefreshlayout_list.setEnableLoadMore(false);
                        aiMeetingListAdapter.setLoadMore(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the empty view when noData is true and the list otherwise, then ends both the refresh
     * spinner and the wait dialog.
     */
    private fun finishRefresh(noData: Boolean) {
        if (noData) {
            lin_no_meeting.visibility = View.VISIBLE
            swiperefreshlayout_list.visibility = View.GONE

        } else {
            lin_no_meeting.visibility = View.GONE
            swiperefreshlayout_list.visibility = View.VISIBLE
        }
        swiperefreshlayout_list.stopRefresh()
        hideDelayWaitDialog()
    }
}
