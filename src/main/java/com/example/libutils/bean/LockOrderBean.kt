/*
 * An empty class, with no fields or members at all.
 */
package com.example.libutils.bean

class LockOrderBean
