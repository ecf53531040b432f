package fr.zenberel.modules.common;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host activity: shows module screens. May be called from any thread.
 */
public interface ModuleFragmentListener {

    void openFragment(Fragment fragment);

    /**
     * Closes the {@code count} screens on top.
     */
    void removeFragment(int count);
}
