/*
 * Immutable location record: a business id, coordinates as doubles, and address text.
 */
package com.example.libutils.bean

data class LocaltionBean(val businessID: String, val longitude: Double, val latitude: Double, val address: String)
