// Stand-in for Facebook BiddingKit's Waterfall: the interface the plug-in's waterfall implements.
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface Waterfall {
    Waterfall createWaterfallCopy();

    void insert(WaterfallEntry entry);

    void insert(Bid bid);

    Iterable<WaterfallEntry> entries();
}
