/*
 * Each resume moves TalkBack focus to the toolbar; the host activity must be a MainActivity, or
 * the cast throws.
 */
package com.bratevio.tussam.utils;

import androidx.fragment.app.Fragment;

import com.bratevio.tussam.MainActivity;

public class AccesibleFragment extends Fragment{
    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) requireActivity();
        TalkBackUtils.focusToolbar(activity);
    }
}
