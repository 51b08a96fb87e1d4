/*
 * Mutable record with defaults. JvmName names the Java setter setIsGetDone instead of Kotlin's
 * default setGetDone.
 */
package com.example.libutils.bean

data class RedReceiveBean(
    var businessID: String = "", @set:JvmName("setIsGetDone") var isGetDone: Boolean = false, var openName: String = "", var openPacketId: Int = 0,
    var packetId: Int = 0, var sendName: String = "", var sendPacketId: Int = 0
)
