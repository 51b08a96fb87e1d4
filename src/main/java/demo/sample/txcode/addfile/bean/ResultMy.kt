/*
 * Reply wrapper; isSuccess means code is 200, while message and data may be null.
 */
package demo.sample.txcode.addfile.bean

class ResultMy<T>(var code: Int = 0, var message: String? = null, var data: T? = null) {
    fun isSuccess(): Boolean = code == 200
}
