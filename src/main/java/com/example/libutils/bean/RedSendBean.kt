/*
 * Immutable record: ids, an int type, words text, sender name and id, and receiver.
 */
package com.example.libutils.bean

data class RedSendBean(
    val businessID: String, val redId: String, val type: Int, val words: String,
    val sendName: String, val sendId: Int, val receiver: String
)
