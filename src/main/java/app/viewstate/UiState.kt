/*
 * Sealed UI states that each carry a code: Idle fixes it at 0 and the others take it from the
 * caller; isPending tests for Pending.
 */
package app.viewstate

sealed class UiState(open val code: Int) {

    val isPending: Boolean get() = this is Pending

    override fun toString(): String = "type[${code}] - ${super.toString()}"

    object Idle : UiState(0)
    class Pending(override val code: Int) : UiState(code)
    class Ready(override val code: Int) : UiState(code)
    class Failure(override val code: Int, val error: Throwable) : UiState(code)
}
