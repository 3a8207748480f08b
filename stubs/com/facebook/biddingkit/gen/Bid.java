// Stand-in for Facebook BiddingKit's Bid: a bidder's answer, with only the members the plug-in calls.
package com.facebook.biddingkit.gen;

public interface Bid {
    double getPrice();

    String getBidderName();
}
