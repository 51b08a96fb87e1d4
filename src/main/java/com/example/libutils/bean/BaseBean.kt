/*
 * Open base for replies: a code of 0 and an empty message by default.
 */
package com.example.libutils.bean

open class BaseBean(var code: Int = 0, var message: String = "")
