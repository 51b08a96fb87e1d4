/*
 * Upload reply with its own code and message; data holds the image url, or null.
 */
package demo.sample.txcode.addfile.bean

data class UpLoadImageBean(var code: Int = 0, var message: String = "", var data: Image? = null) {
    data class Image(var url: String = "")
}
