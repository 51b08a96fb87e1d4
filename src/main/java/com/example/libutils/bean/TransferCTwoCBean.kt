/*
 * Immutable record of a business id and an amount kept as text.
 */
package com.example.libutils.bean

data class TransferCTwoCBean(val businessID: String, val amount: String)
