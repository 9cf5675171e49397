/*
 * The list-fragment counterpart: each resume passes the host MainActivity to
 * TalkBackUtils.focusToolbar, and any other host makes the cast throw.
 */
package com.bratevio.tussam.utils;

import androidx.fragment.app.ListFragment;

import com.bratevio.tussam.MainActivity;

public class AccesibleListFragment  extends ListFragment {
    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) requireActivity();
        TalkBackUtils.focusToolbar(activity);
    }
}
