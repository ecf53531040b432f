/*
 * RecyclerView adapter listing BaseItems, each with a title and a favorite icon. Binding asks
 * FavoriteManager for the icon and for whether the item is a favorite, and tints the icon with the
 * theme primary color if it is and black otherwise. Tapping the icon toggles the item through
 * FavoriteManager and redraws the whole list. Tapping the row reports its position to the base
 * adapter's click listener.
 */
package fr.zenberel.modules.favourites.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.utils.ColorUtils
import fr.zenberel.modules.favourites.R

class FavoriteAdapter : ArrayListRecyclerAdapter<BaseItem, FavoriteAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.lp_favorite_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! requires every position below itemCount to hold a non-null item; a null item
        // throws here.
        val item = getItem(position)!!
        holder.title.text = item.name

        holder.favorite.setImageResource(
                FavoriteManager.getActionIconDrawable(holder.favorite.context, item, true))

        // Check if item is favorite
        val checkColor = if (FavoriteManager.contains(holder.favorite.context, item)) {
            ColorUtils.getColorFromAttr(holder.favorite.context, R.attr.zenberel_color_primary)
        } else {
            Color.BLACK
        }
        // The tint is set on every bind, so a recycled holder never keeps the previous item's
        // color.
        ImageViewCompat.setImageTintList(holder.favorite, ColorStateList.valueOf(checkColor))

        holder.favorite.setOnClickListener {
            // In subscription mode the toggle is given its own added and removed messages;
            // otherwise the two-argument overload is used.
            if (FavoriteManager.isSubscriptionMode()) {
                FavoriteManager.toggle(holder.favorite.context, item,
                        holder.favorite.context.getString(R.string.lp_favorite_added_to_subscriptions),
                        holder.favorite.context.getString(R.string.lp_favorite_removed_from_subscriptions))
            } else {
                FavoriteManager.toggle(holder.favorite.context, item)
            }
            // Redraws every row so that the tint shows the toggled state.
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val title: TextView
        val favorite: ImageView

        init {
            title = itemView.findViewById(R.id.title)
            favorite = itemView.findViewById(R.id.favorite)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            fireOnClick(adapterPosition)
        }
    }
}
