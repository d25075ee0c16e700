/*
 * A DialogFragment whose dialog holds one text view with two clickable policy titles, plus an
 * agree and a reject button. The two URLs come from the fragment arguments, and each title's span
 * opens its URL through EduWebUtils.startWithPost. The listeners live only in fields, so after the
 * system re-creates the fragment they are null until set again. Until then the buttons only close
 * the dialog.
 */
package com.prirora.widgets

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.router.EduWebUtils
import com.prirora.R

/**
 * First-run consent: links to the privacy and service policy pages, agree or reject. It cannot
 * be dismissed any other way.
 */
class PrivacyPolicyAgreementDialog() : DialogFragment() {

    // The URLs travel in the arguments so a re-created dialog still has them.
    constructor(privacyPolicy: String, servicePolicy: String) : this() {
        arguments = Bundle().apply {
            putString(ARG_PRIVACY, privacyPolicy)
            putString(ARG_SERVICE, servicePolicy)
        }
    }

    interface OnAgreeListener {
        fun onAgree()
    }

    interface OnRejectListener {
        fun onReject()
    }

    private var onAgreeListener: OnAgreeListener? = null
    private var onRejectListener: OnRejectListener? = null

    fun setOnAgreeListener(listener: OnAgreeListener?) {
        onAgreeListener = listener
    }

    fun setOnRejectListener(listener: OnRejectListener?) {
        onRejectListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        val context = requireContext()
        val text = SpannableStringBuilder()
        appendLink(text, getString(R.string.txt_setting_privacy_policy), arguments?.getString(ARG_PRIVACY) ?: "")
        text.append("\n")
        appendLink(text, getString(R.string.txt_setting_service_policy), arguments?.getString(ARG_SERVICE) ?: "")
        val message = TextView(context)
        val padding = (20 * resources.displayMetrics.density).toInt()
        message.setPadding(padding, padding, padding, 0)
        message.text = text
        // Without this movement method the text view does not pass taps to the ClickableSpans, and
        // the links stay inert.
        message.movementMethod = LinkMovementMethod.getInstance()
        return AlertDialog.Builder(context)
            .setView(message)
            .setPositiveButton(R.string.confirm) { _, _ -> onAgreeListener?.onAgree() }
            .setNegativeButton(R.string.cancel) { _, _ -> onRejectListener?.onReject() }
            .create()
    }

    private fun appendLink(text: SpannableStringBuilder, title: String, url: String) {
        // The span covers exactly the title just appended: with 10 chars already in the builder
        // and a 6-char title it spans 10 to 16, so the newline added afterwards is not part of the
        // link.
        val start = text.length
        text.append(title)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // url and title are captured per call, so each span opens its own page.
                EduWebUtils.startWithPost(url, title, true, false)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        private const val ARG_PRIVACY = "privacy_policy"
        private const val ARG_SERVICE = "service_policy"
    }
}
