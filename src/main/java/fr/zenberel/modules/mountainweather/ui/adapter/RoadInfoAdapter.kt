/*
 * Lists road information as rows of two string resources, filled from pairs held by
 * ArrayListRecyclerAdapter.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.mountainweather.R

/**
 * One row per item: its label (a string resource, first) and its value (a string resource, second).
 */
class RoadInfoAdapter :
    ArrayListRecyclerAdapter<Pair<Int, Int>, RoadInfoAdapter.ViewHolder>() {

    /**
     * Inflates without attaching, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.lp_mountain_weather_road_info_item,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        // setText with an Int resolves it as a string resource id, so both pair values must be
        // valid string ids or the lookup throws.
        holder.label.setText(item!!.first)
        holder.value.setText(item.second)
    }

    /**
     * Both views are found once per inflated row and reused across binds.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val label: TextView = itemView.findViewById(R.id.label)
        internal val value: TextView = itemView.findViewById(R.id.value)
    }
}
