/*
 * Finds which phone numbers in the device address book belong to registered users and lets the
 * user add or remove each one as a friend. Once the contacts permission is granted, a "match
 * contacts" search is started. filterData reads every local number, posts them to the exists-batch
 * endpoint in slices of 99 and gathers the usernames the server returns. onFilterResults turns
 * those usernames into ContactEntry rows for display. Each row's action button goes through
 * FriendService, showing a waiting dialog until the call completes. The shared matching flag gates
 * both filterData and onFilterResults.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.TextView
import app.chat.socket.UserEM2
import app.transfer.ProcessNotifyInterface
import com.daldaren.component.commonlib.db.room.entity.EduContacts
import com.daldaren.component.commonlib.http.JsonHttpClient
import permission.ui.PermissionCallback
import permission.ui.PermissionHelper
import app.util.AppLog
import app.util.JsonUtils
import caller.lookup.CallerDataSource
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler
import com.daldaren.yuntongxun.sdk.R
import app.friend.FriendService
import com.daldaren.yuntongxun.sdk.remote.users.UsersExistsBatch
import com.daldaren.yuntongxun.sdk.ui.contacts2.ActionSearchAdapter
import com.daldaren.yuntongxun.sdk.ui.contacts2.FriendSearchAdapter
import com.daldaren.yuntongxun.sdk.ui.messages.UserPersonalInfoActivity
import kotlinx.coroutines.runBlocking

class AddLocalContactsActivity : BasicSearchActivity<UsersExistsBatch.ContactEntry, FriendSearchAdapter>() {

    /**
     * Last list of server-confirmed usernames, assigned in onFilterResults.
     */
    internal var matchedContacts: List<String>? = null
    /**
     * When false, filterData returns an empty list without querying anything and onFilterResults
     * ignores whatever it receives.
     */
    internal var matching: Boolean = true

    /**
     * The search starts only from onGranted; if the permission is refused, nothing is loaded. The
     * keyword text is handed to the base class but is not used for matching.
     */
    fun checkPermission() {
        PermissionHelper.with(this).setDescription(getString(R.string.txt_contact_desc)).addContactsPermission().request(object : PermissionCallback{
            override fun onGranted(permissions: List<String>, isAll: Boolean) {
                performSearch("match contacts")
            }
        })
    }

    override fun createAdapter(context: Context): FriendSearchAdapter {
        // The listener is attached here so that row action buttons reach buttonClickListener.
        var adapter = FriendSearchAdapter(context, null)
        adapter.setActionListener(buttonClickListener)
        return adapter
    }

    override fun onItemSelected(view: View, data: UsersExistsBatch.ContactEntry?) {
        super.onItemSelected(view, data)
        if(data != null){
            val username = data.username
            val nextIntent = Intent(this@AddLocalContactsActivity, UserPersonalInfoActivity::class.java)
            // The username is passed under the "contactPhoto" extra key.
            nextIntent.putExtra("contactPhoto", username)
            startActivity(nextIntent)
        }
    }

    /**
     * The current friend status decides the action: an existing friend is removed, anyone else is
     * added. The waiting dialog is closed only in onComplete, because both onFailure handlers are
     * empty.
     */
    internal var buttonClickListener = ActionSearchAdapter.ActionClickListener<UsersExistsBatch.ContactEntry> { view, data ->
        val phoneNumber = data.username

        val waitingDialog = WaitingDialogHandler(context)
        waitingDialog.showWithResId(R.string.join_prompt_sending_request)

        if(EduContacts.isFriend(context, phoneNumber)){
            // remove friend
            FriendService.removeFriend(context, phoneNumber, object: ProcessNotifyInterface {
                override fun onSuccess(content: String) {
                    // On success the button is relabelled by rereading the friend status, not by
                    // flipping it locally.
                    updateButtonStatus(view as TextView, phoneNumber)
                }

                override fun onComplete(statusCode: Int, content: String?) {
                    AppLog.d2(THIS_FILE, "onComplete statusCode:$statusCode content:$content")
                    waitingDialog.cancel()
                }

                override fun onFailure(statusCode: Int) {

                }

            });
        }else {
            FriendService.addFriend(context, phoneNumber, object : ProcessNotifyInterface {
                override fun onSuccess(content: String) {
                    updateButtonStatus(view as TextView, phoneNumber)

                    // After a successful add, an add-friend message is also sent to that number.
                    HttpMessageUtils.sendAddFriendMessage(context, phoneNumber)
                }

                override fun onComplete(statusCode: Int, content: String?) {
                    AppLog.d2(THIS_FILE, "onComplete statusCode:$statusCode content:$content")
                    waitingDialog.cancel()
                }

                override fun onFailure(statusCode: Int) {

                }

            })
        }
    }


    /**
     * Three outcomes: for a number that is not a person the button becomes INVISIBLE, keeping its
     * layout space; for a friend it shows the friend label and is disabled; otherwise it is
     * enabled with the add-friend label.
     */
    internal fun updateButtonStatus(button: TextView, phoneNumber: String) {
        if (EduContacts.isPerson(phoneNumber)) {
            button.visibility = View.VISIBLE
            if (EduContacts.isFriend(this, phoneNumber)) {
                button.setText(R.string.user_status_is_friend);
                button.isEnabled = false
            } else {

                button.isEnabled = true
                button.setText(R.string.user_action_add_friend);

            }
        } else
            button.visibility = View.INVISIBLE
    }


    override fun getTitleStringId(): Int {
        return R.string.add_friends_from_local
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search box is hidden because the results come from the address book, not from typed
        // text.
        setSearchContainerShown(false)
        checkPermission()
    }

    /**
     * runBlocking makes the contact query and every HTTP request run synchronously on the calling
     * thread. The returned ArrayList may be empty but is never null.
     */
    override fun filterData(keywords: String): Any? {
        super.filterData(keywords)
        var results = ArrayList<String>()
        runBlocking {

            if (!matching) {
                return@runBlocking
            }
            val mobileNumbers = queryLocalContacts(context)

            // With no local numbers, no request is made and the empty list is returned.
            if (mobileNumbers != null && mobileNumbers.isNotEmpty()) {
                // Local numbers are matched against the server in batches.
                val stepping: Int = 99
                val total = mobileNumbers.size

                // Worked example: with 250 numbers the batches are [0,99), [99,198) and [198,250);
                // startIndex then reaches 250 and the loop breaks. With 50 numbers a single batch
                // [0,50) is sent.
                var endIndex = if (stepping > total) total else stepping
                var startIndex = 0
                while (true) {
                    val batch = UsersExistsBatch.Request()
                    batch.usernames = mobileNumbers.subList(startIndex, endIndex)

                    val response = JsonHttpClient.getInstance().request(UserEM2.EXISTS_BATCH_URL, JsonUtils.toJson(batch))
                    // A failed or unparsable batch is skipped without error, and the loop goes on
                    // to the next slice.
                    if (response != null && response.isSuccessful) {

                        val parsedResp: UsersExistsBatch.Response? = UsersExistsBatch.parseResponse(response.json)
                        if (parsedResp != null) {
                            parsedResp.usernames?.let {
                                results.addAll(it)
                            }
                        }
                    }

                    startIndex = endIndex
                    endIndex = startIndex + stepping
                    if (endIndex > total) {
                        endIndex = total;
                    }
                    if (startIndex >= total) {
                        break
                    }
                }
            }
        }
        return results
    }

    override fun getHintStringId(): Int {
        return R.string.name;
    }

    override fun onFilterResults(keywords: String, result: Any?) {
        super.onFilterResults(keywords, result)

        if (matching) {
            // This unchecked cast matches filterData, which returns an ArrayList<String>.
            matchedContacts = result as List<String>
            var tempResults:ArrayList<UsersExistsBatch.ContactEntry>? = null
            if (matchedContacts != null) {
                // An empty match list leaves tempResults null, so showResults receives null rather
                // than an empty list.
                if(matchedContacts!!.size > 0) {
                    tempResults = ArrayList<UsersExistsBatch.ContactEntry>(matchedContacts!!.size);
                    for(r in matchedContacts!!) {
                        tempResults.add(UsersExistsBatch.ContactEntry(context, r));
                    }
                }
            }

            showResults(tempResults)
        }
    }

    companion object {

        private val THIS_FILE = "AddLocalContactsActivity"

        /** Columns read from the contacts table.  */
        private val CONTACTS_PROJECTION = arrayOf(
            ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER
        )
        /** Columns read from the phone numbers table.  */
        private val NUMBER_PROJECTION = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )

        // query all local contacts
        fun queryLocalContacts(context: Context): List<String>{
            val results: MutableList<String> = ArrayList()
            val cr = context.contentResolver

            // The sort-order argument comes from CallerDataSource. Only the ID and has-phone
            // columns are read.
            val cur = cr.query((ContactsContract.Contacts.CONTENT_URI), CONTACTS_PROJECTION, null, null,
                CallerDataSource.getInstance().getContentType())

            if(cur != null) {
                // Column indices are looked up once and reused for every row.
                val hnpIdx = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                val idIdx = cur.getColumnIndex(ContactsContract.Contacts._ID);
                while (cur.moveToNext()) {
                    // HAS_PHONE_NUMBER is read as a string and parsed. Contacts with 0 are
                    // skipped, which saves a phone query for each of them.
                    val hasPhoneNumber = cur.getString(hnpIdx).toInt();
                    if (hasPhoneNumber > 0) {

                        val id = cur.getString(idIdx)
                        // A second query, filtered by CONTACT_ID, is made for every contact that
                        // has numbers, so the cost grows with the number of contacts.
                        val pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, NUMBER_PROJECTION,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =?",
                            arrayOf(id), null
                        )
                        if (pCur != null) {

                            val numIdx = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            while (pCur.moveToNext()) {
                                val num = pCur.getString(numIdx)
                                // Normalisation: keypad letters become digits and separators are
                                // removed. For example, "555-ABC" becomes "555-222" and then
                                // "555222". Duplicate numbers are kept.
                                val number = PhoneNumberUtils.stripSeparators(
                                    PhoneNumberUtils.convertKeypadLettersToDigits(
                                        num
                                    )
                                )
                                if (number != null) {
                                    results.add(number)
                                }
                            }
                            pCur.close()
                        }
                    }
                }
                cur.close()
            }
            return results
        }

        /**
         * Starts AddLocalContactsActivity
         *
         * @param context Activity context
         */
         @JvmStatic
         fun start(context: Context) {
            // Launches the screen with no extras. The activity asks for the contacts permission
            // itself in onCreate.
            val i = Intent(context, AddLocalContactsActivity::class.java)
            context.startActivity(i)
        }
    }
}
