/*
 * Turns the callback-based InlineActivityResult into suspend functions that open another screen,
 * from an Intent or an ARouter Postcard, and return its ActivityResultInfo. Each startForResult
 * variant suspends, registers a success and a cancel callback on a new InlineActivityResult, then
 * launches, and whichever callback runs first resumes the coroutine with its value. A cancel
 * therefore comes back as a normal return, not as an exception. Fragment variants go through the
 * host activity, and the plain start functions only navigate without waiting for a result.
 */
package app.inlineresult

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.activityresult.ActivityResultInfo
import app.activityresult.InlineActivityResult
import com.alibaba.android.arouter.facade.Postcard
import com.daldaren.basicres.inlineactivityresult.kotlin.InlineActivityResultException as InlineActivityException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Navigates without waiting for a result and returns whatever Postcard.navigation() returns, or
 * null without navigating when postcard is null.
 */
fun FragmentActivity.start(postcard: Postcard?) = postcard?.navigation()

/**
 * The fragment receiver is not used, so navigation runs without this fragment passed as a context.
 */
fun Fragment.start(postcard: Postcard?) = postcard?.navigation()

// The flag makes sure the continuation is resumed only once, whichever callback fires first.
suspend fun FragmentActivity.startForResult(intent: Intent): ActivityResultInfo? =
    suspendCoroutine { continuation ->
        var ifHasFinished = false
        // A Kotlin continuation that is resumed a second time throws IllegalStateException, which
        // is why both callbacks share the one flag declared above.
        InlineActivityResult(this)
            .addSuccessCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .addCancelCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    // This is resume, not resumeWithException, so the caller gets no exception on
                    // cancel and has to read the returned info to tell a cancel from a success.
                    continuation.resume(it)
                }
            }
            .start(intent)
    }

suspend fun FragmentActivity.startForResult(postcard: Postcard?): ActivityResultInfo? =
    suspendCoroutine { continuation ->
        var ifHasFinished = false
        // The flow matches the Intent version, but startPostcard launches the screen and works out
        // the route from the postcard.
        InlineActivityResult(this)
            .addSuccessCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .addCancelCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .startPostcard(postcard)
    }


/**
 * The receiver can be any Activity, not only a FragmentActivity; otherwise the flow matches the
 * FragmentActivity version.
 */
suspend fun Activity.startForResult(intent: Intent): ActivityResultInfo? =
    suspendCoroutine { continuation ->
        var ifHasFinished = false
        InlineActivityResult(this)
            .addSuccessCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .addCancelCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .start(intent)
    }

/**
 * postcard may be null; what happens then is left to startPostcard, and the coroutine stays
 * suspended until one of the callbacks fires.
 */
suspend fun Activity.startForResult(postcard: Postcard?): ActivityResultInfo? =
    suspendCoroutine { continuation ->
        var ifHasFinished = false
        InlineActivityResult(this)
            .addSuccessCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .addCancelCallback {
                if (!ifHasFinished) {
                    ifHasFinished = true
                    continuation.resume(it)
                }
            }
            .startPostcard(postcard)
    }


// Fails with InlineActivityException when the fragment is not attached to an activity.
suspend fun Fragment.startForResult(intent: Intent): ActivityResultInfo? =
    suspendCoroutine { continuation ->
        var ifHasFinished = false
        // Checking first means an unattached fragment fails the call at once, instead of
        // suspending with no activity to launch from.
        if (activity == null) {
            continuation.resumeWithException(InlineActivityException())
        } else {
            // The request is built on the host activity, not the fragment, so the result reaches
            // the callbacks through the activity.
            InlineActivityResult(activity!!)
                .addSuccessCallback {
                    if (!ifHasFinished) {
                        ifHasFinished = true
                        continuation.resume(it)
                    }
                }
                .addCancelCallback {
                    if (!ifHasFinished) {
                        ifHasFinished = true
                        continuation.resume(it)
                    }
                }
                .start(intent)
        }
    }

suspend fun Fragment.startForResult(postcard: Postcard?): ActivityResultInfo? =
    suspendCoroutine { continuation ->
        var ifHasFinished = false
        // This is the same attachment guard as in the Intent version; once the fragment is
        // attached, even a null postcard is passed on to startPostcard.
        if (activity == null) {
            continuation.resumeWithException(InlineActivityException())
        } else {
            InlineActivityResult(activity!!)
                .addSuccessCallback {
                    if (!ifHasFinished) {
                        ifHasFinished = true
                        continuation.resume(it)
                    }
                }
                .addCancelCallback {
                    if (!ifHasFinished) {
                        ifHasFinished = true
                        continuation.resume(it)
                    }
                }
                .startPostcard(postcard)
        }
    }
