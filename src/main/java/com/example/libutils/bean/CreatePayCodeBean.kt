/*
 * Holds an optional data of its own type, null by default.
 */
package com.example.libutils.bean

class CreatePayCodeBean(var data: CreatePayCodeBean? = null)
