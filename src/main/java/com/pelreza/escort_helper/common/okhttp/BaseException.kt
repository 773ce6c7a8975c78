/*
 * Base class for coded exceptions, thrown as an IOException that keeps both the code and the
 * message.
 */
package com.pelreza.escort_helper.common.okhttp

import java.io.IOException

/**
 * Describe:异常基类
 */
open class BaseException(val errorCode: Int, val msg: String) : IOException(msg) {

    companion object
}
