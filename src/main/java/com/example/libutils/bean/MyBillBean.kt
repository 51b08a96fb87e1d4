/*
 * A class with no fields or members.
 */
package com.example.libutils.bean

class MyBillBean
