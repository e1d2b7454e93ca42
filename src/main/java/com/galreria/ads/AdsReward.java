/*
 * The answer to one ad request, matched to its request by requestId.
 */
package com.galreria.ads;

/**
 * The answer to an AppAdsInfo request, carried in the obj of an EventType.ADS_REWARD event.
 */
public class AdsReward {
    /**
     * The requestId of the AppAdsInfo this answers.
     */
    public int requestId;
    public boolean rewarded;
    /**
     * Set once the answer is posted, so one ad answers once.
     */
    public boolean reported;
}
