/*
 * An empty class that holds nothing.
 */
package com.example.libutils.bean

class UploadBean
