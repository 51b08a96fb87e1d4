/*
 * Mutable step, url and msg strings, all required at construction.
 */
package demo.sample.txcode.addfile.bean

data class LaunchStepBean(var step: String, var url: String, var msg: String)
