package com.daldaren.work.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.daldaren.basicres.api.wrok.WorkJumpBean

/**
 * One detail page per work item of the pager: the newer detail for items marked new, the older
 * one otherwise.
 */
class WorkFragmentPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val works: List<WorkJumpBean>
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = works.size

    override fun getItem(position: Int): Fragment {
        val work = works[position]
        return if (work.isNewWork) {
            NewWorkDetailFragment.newInstance(work.id, work.type, work.publisherUserId)
        } else {
            WorkDetailFragment.newInstance(work.id, work.type)
        }
    }
}
