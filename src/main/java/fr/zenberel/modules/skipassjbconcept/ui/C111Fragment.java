/*
 * Shows the user's registered skiers in a list and lets them continue to the pass screen, add a
 * skier, edit one, or log out. afterViews calls load, which sets the LOADING state and calls
 * asyncLoad. The manager's callback then passes the list to onDataSuccess, which builds the
 * adapter with a header and footer, or calls onDataError. Editing a skier starts an activity under
 * UPDATE_CODE, and a RESULT_OK reply reloads the list. Fields without initialisers are filled in
 * by C111Fragment_.
 */
package fr.zenberel.modules.skipassjbconcept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.skipassjbconcept.AccountManager;
import fr.zenberel.modules.skipassjbconcept.ModuleSkiPassJbconceptFactory;
import fr.zenberel.modules.skipassjbconcept.PassOrderManager;
import fr.zenberel.modules.skipassjbconcept.R;
import fr.zenberel.modules.skipassjbconcept.core.SkiPassManager;
import fr.zenberel.modules.skipassjbconcept.core.soap.result.ContactWithKeycardResult;
import fr.zenberel.modules.skipassjbconcept.ui.adapter.C111Adapter;

import java.util.ArrayList;
import java.util.List;

public class C111Fragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<ContactWithKeycardResult> {

    /**
     * Request code that links the edit activity's result back to onActivityResult.
     */
    private static final int UPDATE_CODE = 561;

    SkiPassManager skiPassManager;

    PassOrderManager passOrderManager;

    /**
     * Decides how logout unwinds the fragment stack; it is compared with the MODE_ constants from
     * ModuleSkiPassJbconceptFactory.
     */
    int openingMode;

    /**
     * The last list shown, used by onContinueButtonClick; it is null until the first successful
     * load.
     */
    private List<ContactWithKeycardResult> contacts;

    Button continueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c111_fragment, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu (holding the logout item) is added only when the user logged in through this
        // module.
        if(AccountManager.getInstance().getLoginOrigin() == AccountManager.LOGIN_WITH_JB_CONCEPT_MODULE) inflater.inflate(R.menu.menu_c11, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.c111_fragment_title));
    }

    @Override
    protected void afterViews() {
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    /**
     * The strategy argument is not used here; every call fetches again through asyncLoad.
     */
    @Override
    protected void load(int cacheStrategy) {
        // Set LOADING state
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        // Load the members in the background
        asyncLoad();
    }

    void asyncLoad() {
        skiPassManager.getMembersWithKeycards(AccountManager.getInstance().getUserId(), new SkiPassManager.ContactKeycardsCallback() {
            @Override
            public void onSuccess(List<ContactWithKeycardResult> contactWithKeycardResults) {
                onDataSuccess(contactWithKeycardResults);
            }

            @Override
            public void onError() {
                onDataError();
            }
        });
    }

    void onDataSuccess(List<ContactWithKeycardResult> contacts) {
        // Stops handling when the callback arrives after the fragment has left its activity.
        if(getActivity() == null) return;

        C111Adapter adapter = new C111Adapter();
        adapter.setOnClickListener(this);

        // Header
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with recyclerView as parent but not attached, so it gets list layout params
        // while the adapter decides where it goes.
        View header = inflater.inflate(R.layout.item_header, recyclerView, false);
        ((TextView) header.findViewById(R.id.headerText123)).setText(R.string.c111_registered_skiers_label);

        View footer = inflater.inflate(R.layout.item_add_skier, recyclerView, false);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the footer opens C11Fragment_ with this screen's source id.
                startFragment(C11Fragment_.builder().sourceId(sourceId));
            }
        });

        adapter.addHeader(header);
        adapter.addFooter(footer);

        this.contacts = contacts;
        adapter.replaceAll(contacts);

        recyclerView.setAdapter(adapter);

        // An empty list shows the EMPTY state and hides the continue button, so at least one skier
        // is needed to continue.
        stateDelegate.setState(CollectionUtils.hasItems(contacts) ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);

        continueButton.setVisibility(!CollectionUtils.hasItems(contacts) ? View.GONE : View.VISIBLE);
    }

    void onDataError() {
        stateDelegate.error();
    }

    void onContinueButtonClick() {
        ArrayList<ContactWithKeycardResult> membersToPass = new ArrayList<>();
        // Copies into a new ArrayList, which is empty if nothing has loaded yet, so the next
        // screen gets its own list.
        if(contacts != null) membersToPass.addAll(contacts);

        startFragment(A1Fragment_.builder().members(membersToPass).sourceId(sourceId).openingMode(openingMode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit that returns RESULT_OK under UPDATE_CODE triggers a reload; a cancelled
        // edit leaves the list as it is.
        if(requestCode == UPDATE_CODE){
            if(resultCode == Activity.RESULT_OK){
                load(CacheStrategy.ASYNC_IF_NEEDED);
            }
        }
    }

    protected void logout() {
        // The order and the user id are cleared before navigating, so whatever screen follows sees
        // no logged-in user.
        passOrderManager.clear();
        AccountManager.getInstance().clearUserId();
        Logger.debug("C111 opening mode " + openingMode);
        // Each mode pops a different number of fragments: 2 for MODE_LOGIN, 3 for MODE_REGISTER,
        // and 1 for MODE_LOGGED_IN followed by opening A0Fragment_; any other value only clears
        // the state.
        switch (openingMode){
            case ModuleSkiPassJbconceptFactory.MODE_LOGIN:
                Logger.debug("C111 MODE_LOGIN");
                removeFragment(2);
                break;
            case ModuleSkiPassJbconceptFactory.MODE_LOGGED_IN:
                Logger.debug("C111 MODE_LOGGED_IN");
                removeFragment(1);
                startFragment(A0Fragment_.builder());
                break;
            case ModuleSkiPassJbconceptFactory.MODE_REGISTER:
                Logger.debug("C111 MODE_REGISTER");
                removeFragment(3);
                break;
        }
    }

    //Adapter zone
    @Override
    public void onItemClick(int position, ContactWithKeycardResult item) {
        // The result comes back to onActivityResult under UPDATE_CODE.
        startActivityForResult(C11Activity_.intent(this).contact(item).get(), UPDATE_CODE);
    }
}
