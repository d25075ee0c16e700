package com.daldaren.basicres.inlineactivityresult.kotlin

/**
 * Thrown by the suspending startForResult helpers when no result can be obtained, e.g. the
 * fragment is not attached to an activity.
 */
class InlineActivityResultException(
    message: String = "no activity to start for a result"
) : Exception(message)
