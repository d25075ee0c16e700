/*
 * Searches the work items of one type. onCreate reads the type and reuses or adds a WorkFragment,
 * and the keyboard's search action calls search. search builds a RequestGetWorks and runs
 * loadDataFromRemote on an IO coroutine. showWorkResponse then hands the parsed items, or an empty
 * list, to that fragment through onSearchComplete.
 */
package com.daldaren.work.ui

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.daldaren.component.commonlib.api.circle.NWorkNews
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.work.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Searches the work items of one type ("circle_type") by keyword; the results show in a
 * WorkFragment opened for search.
 */
class WorkSearchActivity : BasicToolBarAppComapctActivity() {
    private var circleType = 0
    /**
     * This is set in onCreate before any search can start, and showWorkResponse reads it from
     * outside the class.
     */
    lateinit var resultFragment: WorkFragment

    override fun getLayoutId(): Int = R.layout.activity_work_search

    override fun getTitleStringId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the type defaults to 0.
        circleType = intent.getIntExtra("circle_type", 0)
        // After recreation, the fragment restored in the container is reused instead of a second
        // one being added.
        resultFragment = supportFragmentManager.findFragmentById(R.id.work_search_container) as? WorkFragment
            ?: WorkFragment.newInstance(circleType).also { supportFragmentManager.beginTransaction().add(R.id.work_search_container, it).commit() }
        val edit = findViewById<EditText>(R.id.work_search_edit)
        edit.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString().trim())
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs after the search starts.
            false
        }
    }

    fun search(keyword: String) {
        // Text that is empty after trimming starts no request.
        if (keyword.isEmpty()) return
        val works = NWorkNews.RequestGetWorks()
        works.type = circleType
        works.keyword = keyword
        lifecycleScope.launch(Dispatchers.IO) { loadDataFromRemote(works, this@WorkSearchActivity) }
    }
}

/** Shows the found items; a failed request shows an empty list. */
fun showWorkResponse(activity: WorkSearchActivity, response: JsonHttpResponse) {
    // Any status other than 200, or a null body, shows an empty result list.
    val list = if (response.statusCode == 200 && response.json != null) NWorkNews.parseWorkNewsList(response.json) else null
    activity.resultFragment.onSearchComplete(list ?: ArrayList())
}
