/*
 * Searches one disk list for file names through CloudSearchViewModel and shows the matches as
 * plain text rows. The keyboard's search action sends a Search action; each new view state
 * replaces both the rows and the list used to resolve clicks, so a row position always matches its
 * file. A click goes through the view model and comes back as a JumpToDetail event, which open
 * handles by mode. Entrance and mode come from intent extras, defaulting to the cloud list and
 * browse mode.
 */
package com.daldaren.clouddisk.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import app.util.ToastUtils2
import com.daldaren.clouddisk.R
import com.daldaren.clouddisk.ui.CloudFileManager
import com.daldaren.clouddisk.ui.NetDiskFileDetailActivity
import com.daldaren.component.commonlib.api.DiskListFile
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.router.ARouterConstants

/**
 * Searches the files of one disk list (all, recent, shared, shared to me) by name. In browse mode
 * a hit opens the file detail; in pick modes it is handed back as the picked file.
 */
class CloudSearchActivity : BasicToolBarAppComapctActivity() {
    /**
     * Created on first use in onCreate and kept by ViewModelProvider across configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this)[CloudSearchViewModel::class.java] }
    private var results: List<DiskListFile.Response> = emptyList()
    private lateinit var entrance: ARouterConstants.Entrance
    private var mode: ARouterConstants.Mode = ARouterConstants.Mode.BROWSER

    override fun getLayoutId(): Int = R.layout.activity_cloud_search

    override fun getTitleStringId(): Int = R.string.search_hint

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entrance = intent.getSerializableExtra(KEY_ENTRANCE) as? ARouterConstants.Entrance
            ?: ARouterConstants.Entrance.CLOUD
        mode = intent.getSerializableExtra(KEY_MODE) as? ARouterConstants.Mode ?: ARouterConstants.Mode.BROWSER
        val input = findViewById<EditText>(R.id.cloud_search_input)
        val list = findViewById<ListView>(R.id.cloud_search_list)
        // Only the search action starts a search and consumes the key; any other action is left to
        // the system.
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.dispatch(CloudSearchViewAction.Search(entrance, v.text.toString(), -1, null))
                true
            } else {
                false
            }
        }
        list.setOnItemClickListener { _, _, position, _ ->
            viewModel.dispatch(CloudSearchViewAction.JumpToDetail(results[position], position))
        }
        viewModel.viewStates.observe(this) { state ->
            results = state.list ?: emptyList()
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                results.map { it.getDisplayName(this) })
        }
        viewModel.viewEvents.observe(this) { event ->
            when (event) {
                is CloudSearchViewEvent.ShowToast -> ToastUtils2.show(this, event.message)
                is CloudSearchViewEvent.JumpToDetail -> open(event.response)
                is CloudSearchViewEvent.ClearSearch -> input.setText("")
            }
        }
    }

    private fun open(file: DiskListFile.Response) {
        // Browse mode opens the detail under the same entrance; any other mode returns this one
        // file as a one-item list and closes the search.
        if (mode == ARouterConstants.Mode.BROWSER) {
            startActivity(NetDiskFileDetailActivity.createIntent(this, file, entrance))
        } else {
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(CloudFileManager.EXTRA_FILES, arrayListOf(file)))
            finish()
        }
    }

    companion object HELPER {
        const val KEY_ENTRANCE = "entrance"
        const val KEY_MODE = "mode"
        const val KEY_PICK_LIMIT = "pick_limit"

        @JvmStatic
        fun buildIntent(context: Context, entrance: ARouterConstants.Entrance, mode: ARouterConstants.Mode, pickLimit: Int): Intent =
            Intent(context, CloudSearchActivity::class.java)
                .putExtra(KEY_ENTRANCE, entrance)
                .putExtra(KEY_MODE, mode)
                .putExtra(KEY_PICK_LIMIT, pickLimit)
    }
}
