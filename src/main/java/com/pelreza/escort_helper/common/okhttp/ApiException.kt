/*
 * Exception type that carries a numeric code and message for API errors.
 */
package com.pelreza.escort_helper.common.okhttp

class ApiException(code: Int, msg: String) : BaseException(code, msg) {}
