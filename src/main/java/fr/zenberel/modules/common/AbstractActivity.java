package fr.zenberel.modules.common;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the activities a module opens over the main one. The generated subclasses set the
 * fields from the intent extras; each subclass sets its own layout, with its screens in
 * {@code fragment_container}.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    protected long sourceId;
    protected String overrideTitle;

    /**
     * Shows or hides the activity's loader, if its layout has one.
     */
    public void setLoadingState(boolean active) {
        View loader = findViewById(R.id.zenberel_loader);
        if (loader != null) {
            loader.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows {@code fragment} in {@code fragment_container} under {@code tag}, added on top of the
     * current screen, or in its place.
     */
    protected void startFragmentWithTag(String tag, Fragment fragment, boolean addToBackStack, boolean replace) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(R.id.fragment_container, fragment, tag);
        } else {
            transaction.add(R.id.fragment_container, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
