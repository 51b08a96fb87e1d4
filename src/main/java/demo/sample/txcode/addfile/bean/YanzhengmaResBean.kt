/*
 * Reply data of verifyCode: uniqid and image strings, both defaulting empty.
 */
package demo.sample.txcode.addfile.bean

data class YanzhengmaResBean(var uniqid: String = "", var image: String = "")
