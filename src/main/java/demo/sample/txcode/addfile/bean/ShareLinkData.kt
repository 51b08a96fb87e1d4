/*
 * Reply type of shareLink; it declares no properties.
 */
package demo.sample.txcode.addfile.bean

class ShareLinkData
