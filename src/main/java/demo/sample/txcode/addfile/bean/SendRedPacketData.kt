/*
 * Reply data of both red packet send calls: the new red_id.
 */
package demo.sample.txcode.addfile.bean

data class SendRedPacketData(var red_id: Int = 0)
