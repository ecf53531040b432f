/*
 * Lists the current user's friends by first name and offers a map action. afterViews creates the
 * MyFriendsManager and starts the first load with onRefresh. onRefreshStarted returns the
 * manager's friend list, and onRefreshFinished receives that list as data, keeps it and shows one
 * row per friend. The map menu item opens RunwayMapFragment_ when mapData is set and MapFragment_
 * otherwise, passing on the list from the last refresh.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fr.zenberel.components.runwaymap.MapData;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.MyFriendsManager;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.ArrayList;

public class MyFriendsFragment extends BaseListFragment {

    /**
     * Picks the map screen: when non-null, the runway map is opened with this data instead of
     * MapFragment_.
     */
    MapData mapData;

    /**
     * Set only by onRefreshFinished; it stays null until a refresh finishes, and is null when the
     * manager returned null.
     */
    private ArrayList<Friend> friends;

    View friendsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skiplus_myfriends_fragment_myfriends, container, false);
    }

    /**
     * Tapping a friend row does nothing.
     */
    @Override
    protected void listViewItemClicked(Object item) {
    }

    @Override
    protected void setupTopBarConfig(Context ctx) {
        super.setupTopBarConfig(ctx);
        topBarConfig.setTitle(getString(R.string.skiplus_myfriends_title));
    }

    @Override
    protected Object onRefreshStarted() {
        // Uses friendsManager, which afterViews assigns, so a refresh started before afterViews
        // would fail on null. The manager makes a network call here.
        return friendsManager.getFriends();
    }

    /**
     * Shows the first names of the friends given by onRefreshStarted, the empty view when there are
     * none; the map action hands the same friends on.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onRefreshFinished(Object data) {
        super.onRefreshFinished(data);
        friends = (ArrayList<Friend>) data;
        ArrayList<String> names = new ArrayList<>();
        // A null result is treated as an empty list, so the list shows no rows.
        for (Friend friend : friends != null ? friends : new ArrayList<Friend>()) {
            names.add(friend.getFirstName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * Created in afterViews from the fragment's context.
     */
    private MyFriendsManager friendsManager;

    MenuItem friendMapItem;

    /**
     * listView and empty must already be bound when this runs. The first load starts here.
     */
    public void afterViews(){
        listView.setBackgroundColor(Color.WHITE);
        friendsManager = new MyFriendsManager(getContext());
        // Hides the empty view until the first refresh result arrives.
        empty.setVisibility(View.GONE);
        onRefresh();
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater){
        // R.id.friends_map is the id that onOptionsItemSelected matches.
        MenuItem item = menu.add(Menu.NONE, R.id.friends_map, Menu.NONE, R.string.skiplus_myfriends_map);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.lp_common_location_pointer);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        if(item.getItemId() == R.id.friends_map){
            if(mapData != null){
                // Before the first refresh finishes friends is still null. MapFragment_ is given
                // no single friend here, so in that case it shows no markers and leaves the camera
                // where it is.
                startFragment(RunwayMapFragment_.builder().friends(friends).mapData(mapData));
            }
            else {
                startFragment(MapFragment_.builder().friends(friends));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Only forwards the result to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
