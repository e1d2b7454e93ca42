/*
 * Data holder with public fields for one market review entry.
 */
package com.galreria.bean;

/**
 * One entry of the market review list: the version under review in a market channel, and whether
 * that version passed.
 */
public class MarketBean {
    public String market;
    public String version;
    public boolean review;
}
