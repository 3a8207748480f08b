/*
 * Keeps waterfall entries in a TreeSet ordered by the entries' natural ordering, so entries that
 * compare equal are stored once. Iteration, getFirst and entryList all follow that order. A bid is
 * wrapped as an entry carrying its price and bidder name. Copying builds a new set that holds the
 * same entry objects.
 */
package com.welsatro.biddingkit.unityplugin;

import android.util.Log;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.SortedSet;
import java.util.TreeSet;

public class BiddingKitWaterfallImpl implements Waterfall {
    SortedSet<WaterfallEntry> waterfallEntries = new TreeSet<WaterfallEntry>();
    @Override
    public Waterfall createWaterfallCopy() {
        BiddingKitWaterfallImpl waterfall=new BiddingKitWaterfallImpl();
        for (WaterfallEntry entry :waterfallEntries){
            waterfall.insert(entry);
        }
        return waterfall;
    }

    @Override
    public void insert(WaterfallEntry entry) {
        waterfallEntries.add(entry);
    }

    @Override
    public void insert(Bid bid) {
        waterfallEntries.add(new BiddingKitWaterfallEntryImpl(bid,bid.getPrice(),bid.getBidderName()));
    }

    @Override
    public Iterable<WaterfallEntry> entries() {
        // Returns the live set, so removing through its iterator changes this waterfall.
        return waterfallEntries;
    }

    public WaterfallEntry getFirst(){
        // Throws NoSuchElementException when no entry has been inserted.
        return waterfallEntries.first();
    }
    public int size(){
        return waterfallEntries.size();
    }

    public WaterfallEntry[] entryList(){
        Log.d("--------",""+size());
        // The array is in the set's sorted order, with the first entry at index 0.
        return waterfallEntries.toArray(new WaterfallEntry[size()]);
    }
}
