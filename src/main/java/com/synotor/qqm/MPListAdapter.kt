package com.synotor.qqm

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The rows of the multiplayer lists: one line of text per item; a tap hands the item to [onClick]. */
class MPListAdapter<T>(private val items: List<T>, private val text: (T) -> String, private val onClick: ((T) -> Unit)? = null) :
    RecyclerView.Adapter<MPListAdapter.Row>() {

    class Row(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.textView.text = text(item)
        holder.textView.setOnClickListener(onClick?.let { { _: android.view.View -> it(item) } })
    }

    override fun getItemCount() = items.size
}
