/*
 * Exposes one UiState LiveData, starting at Idle, which subclasses move through Pending, Ready and
 * Failure, each tagged with a type code. These setters use setValue, so they must run on the main
 * thread.
 */
package app.viewstate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.viewstate.UiState.Failure
import app.viewstate.UiState.Idle
import app.viewstate.UiState.Pending
import app.viewstate.UiState.Ready

open class BaseViewModel : ViewModel() {
    val state = MutableLiveData<UiState>(Idle)


    protected fun reset() {
        state.value = Idle
    }

    protected fun fail(type: Int, e: Throwable) {
        state.value = Failure(type, e)
    }

    protected fun setPending(type: Int) {
        state.value = Pending(type)
    }

    protected fun setReady(type: Int) {
        state.value = Ready(type)
    }
}
