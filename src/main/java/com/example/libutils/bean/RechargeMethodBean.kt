/*
 * An empty class: no fields, no members.
 */
package com.example.libutils.bean

class RechargeMethodBean
