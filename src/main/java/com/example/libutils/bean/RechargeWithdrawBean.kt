package com.example.libutils.bean

/** A page of recharge or withdraw orders. */
class RechargeWithdrawBean(var data: Page? = null) {
    class Page(var list: List<WithdrawalSubmitBean> = listOf(), var total: Int = 0)
}
