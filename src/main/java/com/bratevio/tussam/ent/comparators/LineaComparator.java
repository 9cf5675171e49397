/*
 * Orders lines by ascending getMacro value, so macro 3 comes before macro 7.
 */
package com.bratevio.tussam.ent.comparators;

import com.bratevio.tussam.ent.Linea;

import java.util.Comparator;

public class LineaComparator implements Comparator<Linea> {

    @Override
    public int compare(Linea l1, Linea l2) {
        return (l1.getMacro() - l2.getMacro());
    }

}
