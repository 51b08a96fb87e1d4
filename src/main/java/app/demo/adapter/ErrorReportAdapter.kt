/*
 * Lists AllReportErrorReqBean records in a RecyclerView, one row each, with each row a plain
 * TextView built in code and no layout file. The adapter keeps the list it was given, so later
 * changes to that list show once the caller notifies the adapter.
 */
package app.demo.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import demo.sample.txcode.addfile.bean.AllReportErrorReqBean

/** One row per launch step or error report: its filled fields on one line. */
class ErrorReportAdapter(private val context: Context, private val list: ArrayList<AllReportErrorReqBean>) :
    RecyclerView.Adapter<ErrorReportAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * These padding values are raw pixels, not dp, so the row's spacing changes with screen
     * density.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(24, 12, 24, 12) })

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val it = list[position]
        // Keeps the listed fields that are non-empty, in this fixed order, and joins them with two
        // spaces. For example, step "A", an empty msg, url "B" and every other field empty gives
        // "A  B".
        holder.text.text = listOf(it.step, it.msg, it.url, it.extfield1, it.extfield2, it.extfield3, it.extfield5)
            .filter { field -> field.isNotEmpty() }.joinToString("  ")
    }
}
