package com.example.libutils.bean

class RechargeWithdrawBean
