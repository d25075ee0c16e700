/*
 * Shows a fragment resolved through the ARouter route "/common/mine" inside a toolbar activity. On
 * first creation it picks a tab title from the "key_title" extra, or from a string resource when
 * that extra is null or empty. It passes that title and this activity's own route path to the
 * fragment, then adds the fragment into rel_content.
 */
package com.prirora.ui.mine

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.prirora.R

@Route(path = "/common/mineActivity")
class MineActivity : BasicToolBarAppComapctActivity() {
    override fun getLayoutId() = R.layout.activity_mine

    override fun getTitleStringId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the manager restores the fragment, so none is added again.
        if (savedInstanceState != null) {
            return
        }

        val tabname = intent.getStringExtra("key_title")
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // resource title.
        val TabDatanName = if (TextUtils.isEmpty(tabname)) {
            getString(R.string.erm_tab_mine_text)
        } else {
            tabname
        }

        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // The route must resolve to a Fragment; the unchecked cast throws if navigation returns
        // anything else or null.
        val minefragment = (ARouter.getInstance().build("/common/mine")
                .withString("HomeTabDatanName", TabDatanName)
                .withString("key_arouter_path", "/common/mineActivity")
                .navigation() as Fragment)

        transaction.add(R.id.rel_content, minefragment)
        transaction.commit()

    }
}
