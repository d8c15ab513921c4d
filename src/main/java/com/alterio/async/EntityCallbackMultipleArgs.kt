package com.alterio.async

import android.os.Bundle

/**
 * Callback for operations that succeed with several results of the same type, passed as varargs.
 */
interface EntityCallbackMultipleArgs<T> {

    /**
     * It is called whenever an operations completes successful.
     * @param data Data to be used on the listener side.
     * @param results Multiples results of the operation.
     */
    fun onSuccess(data: Bundle, vararg results: T)

    /**
     * It is called whenever an operations returns with an error.
     * @param e Exception with an error.
     */
    fun onError(e: Exception)
}
