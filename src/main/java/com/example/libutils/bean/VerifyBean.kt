/*
 * Adds nothing to BaseBean; a reply read only for its code and message.
 */
package com.example.libutils.bean

class VerifyBean : BaseBean()
