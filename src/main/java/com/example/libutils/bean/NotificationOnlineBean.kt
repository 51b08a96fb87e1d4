/*
 * MainActivity opens the chat when type is positive and sendTo is non-empty.
 */
package com.example.libutils.bean

data class NotificationOnlineBean(val type: Int, val sendTo: String?)
