/*
 * An empty class with no fields or members declared.
 */
package com.example.libutils.bean

class QuestionListBean
