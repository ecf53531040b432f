/*
 * Hosts AugmentedRealityFragment as a child in the R.id.data container and hides the top bar. It
 * loads the points for its source id through AugmentedRealityManager and passes each result to the
 * child. Load failures are ignored, so the child keeps whatever points it last received.
 */
package fr.zenberel.modules.augmentedreality.ui;

import android.content.Context;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.augmentedreality.core.AugmentedRealityManager;
import fr.zenberel.modules.augmentedreality.core.model.Point;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import java.util.List;

@EFragment
public class AugmentedRealityParentFragment extends AbstractModuleFragment implements ApiCache.Callback<List<Point>> {

    //region Fields
    private AugmentedRealityFragment fragment;
    //endregion

    //region Manager
    private AugmentedRealityManager augmentedRealityManager = new AugmentedRealityManager();
    //endregion

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setVisible(false);
    }

    //region Life Cycle Management
    @AfterViews
    void afterViews() {
        // The child is built with no arguments; the source id stays here and goes only to the
        // manager.
        fragment = AugmentedRealityFragment_.builder().build();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.data, fragment)
                .commit();

        // The manager reads the source id when retrieveItems runs, so it must be set first.
        augmentedRealityManager.setSourceId(sourceId);
        augmentedRealityManager.retrieveItems(CacheStrategy.ASYNC_IF_NEEDED, this);
    }
    //endregion

    @Override
    public void onDataRetrieved(List<Point> data, boolean fromCache, Exception e) {
        //update fragment
        if (fragment != null) {
            // commit is asynchronous, so the child's views may not exist yet; setItems stores the
            // list, and the child's afterViews passes it on once the draw view is bound.
            fragment.setItems(data);
        }
    }

    /**
     * Nothing is done on failure: the child keeps its previous points and no error is shown.
     */
    @Override
    public void onDataNotRetrieved(Exception e) {

    }
}
