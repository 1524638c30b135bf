/*
 * Shows Wi-Fi networks from a copy of the caller's list, so later changes to that list reach the
 * rows only when updateList refills the copy and redraws every row. Each bind picks the state text
 * by precedence and wires both taps to the listener set through setListener.
 */
package com.zm.module.clean.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zm.module.clean.R
import com.zm.module.clean.data.Wifi

/**
 * Rows of the Wi-Fi list: name, state, and a password button for secured networks. A tap on a row
 * asks to connect, the button asks for the password; both tell the listener the row's position.
 */
class WifiListAdapter(list: List<Wifi>) : RecyclerView.Adapter<WifiListAdapter.Holder>() {

    interface Listener {
        fun onWifiConnect(position: Int)
        fun onWifiCrack(position: Int)
    }

    private val items = list.toMutableList()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun updateList(list: List<Wifi>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_list, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val wifi = items[position]
        holder.name.text = wifi.name
        // Checked in order, so a network that is connected, saved and secured shows only 已连接; one
        // that is none of these shows 开放.
        holder.state.text = when {
            wifi.isConnected -> "已连接"
            wifi.isSaved -> "已保存"
            wifi.isEncrypt -> "加密"
            else -> "开放"
        }
        holder.password.visibility = if (wifi.isEncrypt && !wifi.isConnected) View.VISIBLE else View.GONE
        // adapterPosition is read at tap time, not captured from position, so it follows later
        // moves; it can be RecyclerView.NO_POSITION while the row is being removed, and with no
        // listener set the tap is dropped.
        holder.itemView.setOnClickListener { listener?.onWifiConnect(holder.adapterPosition) }
        holder.password.setOnClickListener { listener?.onWifiCrack(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_wifi_name)
        val state: TextView = view.findViewById(R.id.tv_wifi_state)
        val password: TextView = view.findViewById(R.id.tv_wifi_password)
    }
}
