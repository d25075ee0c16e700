package com.daldaren.component.commonlib.utils

/**
 * Splits long text or big lists into pieces so each piece fits one log line or one request.
 */
object BatchExecutor {

    interface SliceCallback {
        fun onSlice(index: Int, slice: String)
    }

    interface Filter<T> {
        fun accept(item: T): Boolean
    }

    /** One request for one batch; false stops the remaining batches. */
    interface BatchCallback<T> {
        suspend fun process(batch: List<T>): Boolean
    }

    /** Hands the text to the callback in pieces of at most maxLength chars, indexed from 0. */
    @JvmStatic
    fun splitSlices(text: String, maxLength: Int, callback: SliceCallback) {
        var index = 0
        var start = 0
        while (start < text.length) {
            val end = minOf(start + maxLength, text.length)
            callback.onSlice(index++, text.substring(start, end))
            start = end
        }
    }

    @JvmStatic
    fun slice(text: String, maxLength: Int, callback: SliceCallback) = splitSlices(text, maxLength, callback)

    /** Keeps only the items the filter accepts. */
    @JvmStatic
    fun <T> execute(items: MutableCollection<T>, filter: Filter<T>) {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            if (!filter.accept(iterator.next())) {
                iterator.remove()
            }
        }
    }

    /** Runs the action on batches of batchSize items in order; true only when every batch succeeded. */
    suspend fun <T> executeBatch(items: List<T>, batchSize: Int, action: suspend (List<T>) -> Boolean): Boolean {
        for (batch in items.chunked(batchSize)) {
            if (!action(batch)) {
                return false
            }
        }
        return true
    }

    suspend fun <T> executeBatch(items: List<T>, batchSize: Int, callback: BatchCallback<T>): Boolean =
        executeBatch(items, batchSize) { batch -> callback.process(batch) }

    /**
     * Every batch of the first list goes with every batch of the second, so each request stays
     * within both limits and all pairs are covered.
     */
    suspend fun <A, B> executePairedBatch(
        first: List<A>,
        second: List<B>,
        firstBatchSize: Int,
        secondBatchSize: Int,
        action: suspend (List<A>, List<B>) -> Boolean
    ): Boolean {
        for (firstBatch in first.chunked(firstBatchSize)) {
            for (secondBatch in second.chunked(secondBatchSize)) {
                if (!action(firstBatch, secondBatch)) {
                    return false
                }
            }
        }
        return true
    }
}
