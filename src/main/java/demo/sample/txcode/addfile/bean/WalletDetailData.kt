/*
 * Reply data of walletDetail: the balance as a Long, default 0.
 */
package demo.sample.txcode.addfile.bean

data class WalletDetailData(var balance: Long = 0)
