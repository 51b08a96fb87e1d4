/*
 * Holds an optional BankListDataBean, which has no fields; data defaults to null.
 */
package com.example.libutils.bean

class BankListBean(var data: BankListDataBean? = null) {
    class BankListDataBean
}
