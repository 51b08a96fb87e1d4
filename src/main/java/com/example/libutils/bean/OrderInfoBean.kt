/*
 * An empty class, declaring nothing.
 */
package com.example.libutils.bean

class OrderInfoBean
