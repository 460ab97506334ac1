package com.renberio.baselib.net.exception

import java.io.IOException

/**
 * A response whose status is not OK, or that has no data; thrown by the response converter.
 */
class ApiErrorException(val errorCode: String, val errorMsg: String) : IOException(errorMsg)
