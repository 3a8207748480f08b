// Stand-in for Facebook BiddingKit's WaterfallEntry: one priced entry of a waterfall.
package com.facebook.biddingkit.waterfall;

public interface WaterfallEntry {
    double getPrice();

    String getEntryName();
}
