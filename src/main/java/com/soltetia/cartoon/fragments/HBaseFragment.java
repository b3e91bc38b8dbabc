/*
 * Subclasses supply loadData; onResume calls it after the framework's resume, so it runs on the
 * first show and on every return.
 */
package com.soltetia.cartoon.fragments;

import android.app.Fragment;

/**
 * Base of the app's pages: loadData runs each time the page resumes.
 */
public abstract class HBaseFragment extends Fragment {

    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
