package fr.zenberel.modules.mountainweather.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.mountainweather.R
import fr.zenberel.modules.mountainweather.ui.WeatherUtils

/**
 * Shows exactly two fixed rows: position 0 is the equipment value and position 1 is the pavement
 * state value. Other positions get no text.
 */
class RoadInfoAdapter :
    ArrayListRecyclerAdapter<Int, RoadInfoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.lp_mountain_weather_road_info_item,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        if (position == 0) {
            holder.label.setText(R.string.mountain_weather_equipment)
            // The item must be non-null here, or the !! throws a NullPointerException.
            holder.value.setText(WeatherUtils.getRoadInfo(item!!))
        }

        if (position == 1) {
            holder.label.setText(R.string.mountain_weather_pavement_state)
            holder.value.setText(WeatherUtils.getPavementInfo(item!!))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val label: TextView = itemView.findViewById(R.id.label)
        internal val value: TextView = itemView.findViewById(R.id.value)
    }
}
