/*
 * Wraps a bid, its price in CPM cents and an entry name as a waterfall entry, and orders entries
 * with the highest price first so a sorted set holds them best-first.
 */
package com.welsatro.biddingkit.unityplugin;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public class BiddingKitWaterfallEntryImpl implements WaterfallEntry, Comparable<WaterfallEntry> {
    private final Bid bid;
    private final double price;
    private final String entryName;

    public BiddingKitWaterfallEntryImpl(Bid bid, double price, String entryName) {
        this.bid = bid;
        this.price = price;
        this.entryName = entryName;
    }

    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return price;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    // Highest price first; equal prices by name; 0 only for the same entry, since a TreeSet drops equal ones.
    @Override
    public int compareTo(WaterfallEntry o) {
        if (this == o) return 0;
        // The arguments are swapped to sort descending: this at 5.0 against another at 3.0 gives
        // Double.compare(3.0, 5.0) = -1, so this entry comes first.
        int byPrice = Double.compare(o.getCPMCents(), price);
        if (byPrice != 0) return byPrice;
        // A null name sorts as the empty string, ahead of any named entry at the same price.
        String a = entryName == null ? "" : entryName;
        String b = o.getEntryName() == null ? "" : o.getEntryName();
        int byName = a.compareTo(b);
        if (byName != 0) return byName;
        // Only two distinct entries with the same price and name reach this, and they are ordered
        // by identity hash so that both stay in a set.
        return Integer.compare(System.identityHashCode(this), System.identityHashCode(o));
    }
}
