/*
 * Read-only holder of nine strings such as model, manufacturer and fingerprint, all required.
 */
package demo.sample.txcode.addfile.bean

data class EquipBean(
    val incremental: String, val model: String, val display: String, val fingerprint: String, val manufacturer: String,
    val user: String, val hardware: String, val host: String, val time: String
)
