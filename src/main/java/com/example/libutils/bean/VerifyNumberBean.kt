/*
 * Adds nothing to BaseBean, so only code and message are read.
 */
package com.example.libutils.bean

class VerifyNumberBean : BaseBean()
