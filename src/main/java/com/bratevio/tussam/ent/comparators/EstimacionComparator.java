/*
 * Sorts arrival estimates by absolute minutes, with -1 last, so [5, -1, 2] becomes [2, 5, -1].
 */
package com.bratevio.tussam.ent.comparators;

import com.bratevio.tussam.ent.Estimacion;

import java.util.Comparator;

public class EstimacionComparator implements Comparator<Estimacion> {

    @Override
    public int compare(Estimacion e1, Estimacion e2) {

        if(e1.getMinutos()==-1) return e2.getMinutos()==-1 ? 0 : 1;
        if(e2.getMinutos()==-1) return -1;

        return (Math.abs(e1.getMinutos()) - Math.abs(e2.getMinutos()));
    }

}
