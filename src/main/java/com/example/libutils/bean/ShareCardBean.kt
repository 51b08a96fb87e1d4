/*
 * Mutable user card data: id, nickname and face URL, all empty by default.
 */
package com.example.libutils.bean

data class ShareCardBean(var userID: String = "", var nickName: String = "", var faceURL: String = "")
