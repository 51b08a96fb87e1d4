/*
 * Mutable group card data: group id and name, both empty by default.
 */
package com.example.libutils.bean

data class ShareGroupCardBean(var groupID: String = "", var groupName: String = "")
