/*
 * Holds an optional RechargeStatusDataBean, an empty type; data is null by default.
 */
package com.example.libutils.bean

class RechargeStatusBean(var data: RechargeStatusDataBean? = null) {
    class RechargeStatusDataBean
}
