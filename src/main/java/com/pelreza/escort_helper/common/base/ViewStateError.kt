package com.pelreza.escort_helper.common.base

/**
 * A failure a screen shows: the task code it belongs to and the message for the user.
 */
class ViewStateError(val code: Int, val msg: String, cause: Throwable? = null) : Exception(msg, cause)
