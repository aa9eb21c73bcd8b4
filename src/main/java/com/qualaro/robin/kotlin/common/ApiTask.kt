package com.qualaro.robin.kotlin.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One API call: [createCall] runs on the work dispatcher, and its result (or its failure) is
 * delivered on the result dispatcher.
 */
abstract class ApiTask<T>(
    private val workDispatcher: CoroutineDispatcher,
    private val resultDispatcher: CoroutineDispatcher
) {
    protected abstract suspend fun createCall(): T

    fun enqueue(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit) {
        // A new scope for each call, which nothing cancels; both callbacks run on the result
        // dispatcher.
        CoroutineScope(resultDispatcher).launch {
            val result = try {
                Result.success(withContext(workDispatcher) { createCall() })
            } catch (e: Exception) {
                Result.failure<T>(e)
            }
            result.fold(onSuccess, onError)
        }
    }
}
