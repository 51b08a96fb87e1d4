package com.example.libutils.bean

/**
 * A trade number and a Long amount, plus optional nested data of the same type.
 */
class WithdrawalSubmitBean(var data: WithdrawalSubmitBean? = null, var trade_no: String = "", var amount: Long = 0)
