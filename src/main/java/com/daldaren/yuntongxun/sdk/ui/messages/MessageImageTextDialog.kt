/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user writes text mixed
 * with emoji, inline images and, for group chats, member mentions. Picked images load
 * asynchronously and go into the editor as ImageSpans whose underlying text is an img tag holding
 * the file path, so the plain text still records each embedded file. The emoji button swaps
 * between the soft keyboard and an emoji panel, using short delays so one leaves before the other
 * appears. In group chats, typing the mention character waits on a member-picker activity and then
 * inserts the chosen member.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import app.circleimage.MediaDisplayUtils
import app.inlineresult.startForResult
import app.picker.MediaPickerFactory
import app.commonlib.codec.ContactActionUtil
import app.util.ToastUtils2
import app.common.image.DrawableCallback
import app.common.image.ImageLoadUtils
import ui.toolbar2.InputMethodHelper
import com.daldaren.basicres.api.GroupMemberViewType
import com.daldaren.basicres.emojicon.EmojiconGridFragment
import com.daldaren.basicres.emojicon.EmojiconWithAtEditText
import com.daldaren.basicres.emojicon.EmojiconsFragment
import com.daldaren.basicres.emojicon.emoji.Emojicon
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.imagepicker.data.MediaFile
import com.daldaren.yuntongxun.sdk.R
import com.daldaren.yuntongxun.sdk.ui.contacts.GroupMemberActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * userName is read in onViewCreated to decide whether mention handling is attached, and is encoded
 * for the member picker. Both lateinit views are assigned in onViewCreated, so nothing may touch
 * them before the view exists.
 */
class MessageImageTextDialog(var userName: String) : DialogFragment(),
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    val TAG = "MessageImageTextDialog"

    /**
     * Assigned after the editor's click listener is registered; this works because that listener
     * only reads the field when tapped, which happens after onViewCreated finishes.
     */
    lateinit var emojiconsFrameLayout: FrameLayout
    lateinit var etImageText: EmojiconWithAtEditText

    /**
     * The span covers every character of tagPath, so the editor draws one image while its text
     * keeps the whole tag. For example, the tag for /a.jpg is drawn as one picture but read back
     * as the full string. With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge does not join
     * the image span.
     */
    private fun getBitmapSpannableString(
        bitmap: Drawable,
        tagPath: String
    ): SpannableString {
        val spannableString = SpannableString(tagPath)
        val icon = ImageSpan(bitmap)
        spannableString.setSpan(icon, 0, tagPath.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun hiddenEtInputMethod() {
        InputMethodHelper.hideSoftInput(context,etImageText)
    }

    /**
     * Inserts at the start of the current selection, writes the editable back, then moves the
     * cursor past the insertion. For example, a cursor at 5 and a 20-character tag leave the
     * cursor at 25. This lets the next typed text follow the image.
     */
    private fun insertPhotoToEditText(spannableString: SpannableString) {
        val editable: Editable? = etImageText.getText()
        val index: Int = etImageText.getSelectionStart()
        editable?.insert(index, spannableString)
        etImageText.setText(editable)
        etImageText.setSelection(index + spannableString.length)
        etImageText.isFocusableInTouchMode = true
        etImageText.isFocusable = true
    }

    private fun showEtInputMethod() {
        InputMethodHelper.showSoftInput(context,etImageText)
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts,
     * which the Activity Result API requires. The result is handled only for RESULT_OK, and a
     * missing list extra is ignored.
     */
    private val chooseImageLaunch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val images = it.data?.getParcelableArrayListExtra<MediaFile>("selected_image_list")
            if (it.resultCode == Activity.RESULT_OK) {
                images?.let { list ->
                    for (media in list) {
                        if (media.hasPath()) {
                            val tagPath ="<img src=\"" + media.path+"\"/>"
                            // Each image is loaded separately and nothing here orders the
                            // callbacks. Images are therefore inserted in the order their loads
                            // complete.
                            val imageSize =
                                MediaDisplayUtils.getInstance().getImageSize(media.path, null)
                                ImageLoadUtils.loadDrawableAsync(
                                    activity,
                                    media.path,
                                    imageSize,
                                    object :
                                        DrawableCallback {
                                        override fun onLoaded(iDrawable: Drawable?) {
                                            iDrawable?.let { bitmap ->
                                                val bitmapSpannableString =
                                                    getBitmapSpannableString(
                                                        bitmap,
                                                        tagPath
                                                    )
                                                // The newlines before and after put each image on
                                                // its own line within the text.
                                                etImageText.append("\n")
                                                insertPhotoToEditText(bitmapSpannableString)
                                                etImageText.append("\n")
                                            }
                                        }

                                        override fun onFailed(iDrawable: Drawable?) {
                                        }
                                    })
                        } else {
                            // A file without a path is reported with a toast, and the loop moves
                            // on to the next file.
                            ToastUtils2.show(context,R.string.image_can_not_display, 1)
                        }
                    }
                }
            }
        }

    /**
     * Limits each pick to at most 9 images. The result arrives through chooseImageLaunch.
     */
    fun chooseImage() {
        val build = MediaPickerFactory.create()
            .setMaxCount(9)
            .buildIntent(requireContext())
        chooseImageLaunch.launch(build)
    }

    /**
     * Emoji input and backspace both act on the same editor through EmojiconsFragment's helpers.
     * The panel never edits text directly.
     */
    override fun onEmojiconClicked(emojicon: Emojicon) {
        EmojiconsFragment.input(etImageText, emojicon)
    }

    override fun onEmojiconBackspaceClicked(v: View) {
        EmojiconsFragment.backspace(etImageText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built in onCreateDialog for the style to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.MessageInputImageTextDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the inflated layout supply the visible background.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_message_input_image_text, container, false)
    }

    /**
     * The dialog window exists by onStart. Widening it to MATCH_PARENT with BOTTOM gravity makes
     * it span the screen at the bottom edge.
     */
    override fun onStart() {
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = params
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.icon_message_image_text_close).setOnClickListener {
            dismiss()
        }
        etImageText = view.findViewById(R.id.et_image_text)
        // Mention handling is attached only when userName is a group, so one-to-one chats never
        // open the member picker.
        if(EduContacts.isGroup(userName)) {
            etImageText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Typing the at-symbol opens the member picker
                    if (count == 1 && MessageFragment.AT_SYMBOL == s.toString()[start]) {
                        // Uses the view lifecycle scope so the pending wait is cancelled if the
                        // view is destroyed. A null result or null data inserts nothing.
                        viewLifecycleOwner.lifecycleScope.launch {
                            val intent =
                                GroupMemberActivity.createIntent(
                                    requireActivity(),
                                    ContactActionUtil.encodeUserName(userName),
                                    GroupMemberViewType.VIEW_ATALL
                                )
                            val result =
                                this@MessageImageTextDialog.startForResult(intent)
                            val data = result?.data
                            if (data != null) {
                                val memberName =
                                    data.getStringExtra("group_member_name")
                                val memberUserName =
                                    data.getStringExtra("group_member_num")
                                // The member number and name extras are passed on as read, even
                                // when they are null.
                                etImageText.insertAtMember(memberUserName, memberName, true)
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }
        // Tapping the editor closes the emoji panel so that it and the keyboard do not both show.
        etImageText.setOnClickListener {
            if (emojiconsFrameLayout.visibility == View.VISIBLE) emojiconsFrameLayout.visibility =
                View.GONE
        }
        emojiconsFrameLayout = view.findViewById(R.id.emojicons)
        view.findViewById<ImageView>(R.id.icon_image_text_emoji).setOnClickListener {
            if (emojiconsFrameLayout.visibility == View.VISIBLE) {
                emojiconsFrameLayout.visibility = View.GONE
                // Each 100 ms delay lets one input surface go away before the other appears: the
                // panel hides before the keyboard opens, and the keyboard hides before the panel
                // shows.
                emojiconsFrameLayout.postDelayed({
                    //显示系统编辑区
                    showEtInputMethod()
                }, 100)
            } else {
                //隐藏系统编辑区
                hiddenEtInputMethod()
                emojiconsFrameLayout.postDelayed(
                    { emojiconsFrameLayout.visibility = View.VISIBLE }, 100
                )
            }
        }

        // Opens the image picker, and results come back through chooseImageLaunch.
        view.findViewById<ImageView>(R.id.icon_image_text_pickimage).setOnClickListener {
            chooseImage()
        }
    }
}
