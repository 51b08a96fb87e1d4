/*
 * Reply data of appUpdate; each field defaults to empty or 0.
 */
package demo.sample.txcode.addfile.bean

data class AppUpdateData(
    var currVersion: String = "", var downUrl: String = "", var description: String = "", var updateType: Int = 0
)
