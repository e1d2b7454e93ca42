/*
 * Data holder wrapping the list of market review entries.
 */
package com.galreria.bean;

import java.util.List;

/**
 * The market review reply: {"marketList":[{"market","version","review"}, ...]}.
 */
public class MarketListBean {
    public List<MarketBean> marketList;
}
