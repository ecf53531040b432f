/*
 * Fragment listing the items that FavoriteManager reports as favorites. afterViews sets the
 * empty-state text, wires the adapter and divider, then calls load. load moves the state delegate
 * from LOADING to EMPTY or DATA according to the adapter's item count. Row clicks hand the item to
 * redirectDataModel.
 */
package fr.zenberel.modules.favourites.ui

import fr.zenberel.modules.common.LocalizedString
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState
import fr.zenberel.modules.common.utils.StringUtils
import fr.zenberel.modules.common.utils.UiUtils
import fr.zenberel.modules.favourites.R

open class FavoriteListFragment : BaseRecyclerViewFragment(), ArrayListRecyclerAdapter.OnClickListener<BaseItem> {

    private val adapter: FavoriteAdapter
    @JvmField
    var emptyMessage: LocalizedString?

    init {
        this.emptyMessage = null
        this.adapter = FavoriteAdapter()
    }

    override fun afterViews() {
        val message = emptyMessage?.get()
        // A custom emptyMessage is used only when it resolves to a non-empty string; a null or
        // empty value falls back to the default resource.
        if (StringUtils.hasLength(message)) {
            stateDelegate.setEmptyText(message!!)
        } else {
            stateDelegate.setEmptyText(R.string.lp_favorite_list_empty)
        }
        adapter.setOnClickListener(this)
        UiUtils.addGrayDivider(recyclerView)
        recyclerView.adapter = adapter
        load(CacheStrategy.ASYNC_IF_NEEDED)
    }

    override fun load(maxCache: Int) {
        stateDelegate.setState(UIState.LOADING)
        val favorites = FavoriteManager.getFavoriteItems(context!!)
        // When getFavoriteItems returns null, the adapter keeps its previous items, so the state
        // set below depends on them.
        if (favorites != null) {
            adapter.replaceAll(favorites)
        }
        stateDelegate.setState(if (adapter.itemCount == 0) UIState.EMPTY else UIState.DATA)
    }

    override fun onItemClick(position: Int, item: BaseItem) {
        redirectDataModel(item)
    }
}
