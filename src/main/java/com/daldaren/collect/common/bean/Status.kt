package com.daldaren.collect.common.bean

/**
 * State of a collect load or delete, carried by DataResult and the collect view state.
 */
enum class Status {
    Loading,
    Content,
    Empty,
    Error,
    Completed,
    DelCompleted,
    DelError,
    // A delete has been sent and its result is pending
    DELETE
}
