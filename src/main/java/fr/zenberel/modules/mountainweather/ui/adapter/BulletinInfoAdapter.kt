/*
 * Shows a list of RoadInfo entries, one row per entry, with each entry's label in one text view
 * and its description in another; the list storage and getItem come from ArrayListRecyclerAdapter.
 */
package fr.zenberel.modules.mountainweather.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.core.model.RoadInfo

class BulletinInfoAdapter :
    ArrayListRecyclerAdapter<RoadInfo, BulletinInfoAdapter.ViewHolder>() {

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the row to the list
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.lp_mountain_weather_info_route_list_item,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvRoadInfo.text = item.label
        holder.description.text = item.description
    }

    /**
     * Looks up both text views once per inflated row, so each bind only has to set text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val tvRoadInfo: TextView = itemView.findViewById(R.id.tvRoadInfo)
        internal val description: TextView = itemView.findViewById(R.id.description)
    }
}
