package com.example.libutils.bean

/**
 * An empty class; it declares no fields or members.
 */
class WithdrawalMethodBean
