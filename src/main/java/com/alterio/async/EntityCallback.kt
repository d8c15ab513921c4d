package com.alterio.async

import android.os.Bundle

/**
 * An interface to be used as a callback.
 * @param <T> Type of entity that should be returned when an operation succeed.
 */
interface EntityCallback<T> {

    /**
     * It is called whenever an operations completes successful.
     * @param result Result of the operation.
     * @param data Data to be used on the listener side.
     */
    fun onSuccess(result: T, data: Bundle)

    /**
     * It is called whenever an operations returns with an error.
     * @param e Exception with an error.
     */
    fun onError(e: Exception);
}
