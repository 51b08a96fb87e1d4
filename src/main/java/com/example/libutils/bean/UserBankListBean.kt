/*
 * An empty class with nothing declared in it.
 */
package com.example.libutils.bean

class UserBankListBean
