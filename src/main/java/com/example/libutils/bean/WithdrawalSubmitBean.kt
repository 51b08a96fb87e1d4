package com.example.libutils.bean

class WithdrawalSubmitBean(var data: WithdrawalSubmitBean? = null)
