/*
 * Stand-in for com.daimajia.swipe.adapters.BaseSwipeAdapter (the swipe library is not served): a
 * list adapter whose rows hold a SwipeLayout; in Single mode, opening a row closes the others.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<SwipeLayout> layouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : new HashSet<>(layouts)) layout.close();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps whatever open state it already had; the library records open
        // positions and opens or closes a reused row to match its new position.
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            SwipeLayout layout = v.findViewById(getSwipeLayoutResourceId(position));
            if (layout != null) {
                layouts.add(layout);
                layout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout opened) {
                        if (mode == Attributes.Mode.Single) {
                            for (SwipeLayout other : new HashSet<>(layouts)) if (other != opened) other.close();
                        }
                    }
                });
            }
        }
        fillValues(position, v);
        return v;
    }
}
