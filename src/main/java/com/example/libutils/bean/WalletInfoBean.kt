package com.example.libutils.bean

/**
 * Holds an optional data of its own type, null by default.
 */
class WalletInfoBean(var data: WalletInfoBean? = null)
