package com.tencent.qcloud.tim.demo.utils

import android.widget.EditText

/** 输入框的内容, without surrounding spaces. */
fun EditText.content(): String = text.toString().trim()
