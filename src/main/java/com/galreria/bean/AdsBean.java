/*
 * Holds one ad entry; isValid requires url and product to be non-empty. Other fields keep their
 * defaults unless set: expire is 10 and platform is auto.
 */
package com.galreria.bean;

import app.support.StringUtils;

public class AdsBean {

    public static final String PLATFORM_AUTO    = "auto";
    public static final String PLATFORM_COOP    = "coop";
    public static final String PLATFORM_ADMOB   = "admob";
    public static final String PLATFORM_QQ      = "qq";
    public static final String PLATFORM_TT      = "tt";

    public int    expire        = 10;
    public String url;
    public String imageUrl;
    public String product;
    /**
     * Values are the PLATFORM_ constants above.
     */
    public String platform      = PLATFORM_AUTO;// refer to PLATFORM_XXXX
    public String markets;

    /**
     * imageUrl, platform, markets and expire are not checked.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(product);
    }
}
