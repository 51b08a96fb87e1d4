/*
 * A BaseBean with nothing added: just code and message.
 */
package com.example.libutils.bean

class VerifyStatusBean : BaseBean()
