/*
 * Reply data of redPacketDetail and teamRedPacketDetail, made Parcelable through Gson JSON so it
 * can be put in an Intent or Bundle.
 */
package demo.sample.txcode.addfile.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class RedPacketDetailData(var red: Red = Red(), var list: List<OpenRedListItem> = arrayListOf()) : Parcelable {
    data class Red(
        var id: Int = 0, var user_id: Int = 0, var user_nickname: String = "", var user_avatar: String = "", var words: String = "",
        var amount: String = "", var count: Int = 0, var left_count: Int = 0, var myamount: String = "0", var create_time: Long = 0
    )

    override fun describeContents() = 0

    /**
     * Writes the whole object, nested Red and list included, as one JSON string; flags are not
     * used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RedPacketDetailData> {
            // Reads that one string back with Gson, so neither side keeps a field order of its
            // own.
            override fun createFromParcel(source: Parcel): RedPacketDetailData =
                Gson().fromJson(source.readString(), RedPacketDetailData::class.java)

            override fun newArray(size: Int) = arrayOfNulls<RedPacketDetailData>(size)
        }
    }
}
