/*
 * An empty class that declares no fields or members.
 */
package com.example.libutils.bean

class MethodInfoBean
