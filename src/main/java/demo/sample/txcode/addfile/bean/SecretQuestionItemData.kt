/*
 * One question, id and title, from the secret question endpoints.
 */
package demo.sample.txcode.addfile.bean

data class SecretQuestionItemData(var id: Int = 0, var title: String = "")
