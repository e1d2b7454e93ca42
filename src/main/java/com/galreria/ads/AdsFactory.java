/*
 * Builds the ad manager by reflection: createManager picks one of two class names by the inland
 * flag, loads that class and invokes its no-argument constructor, even a private one. The names
 * are mutable public statics, so callers can change either one before calling.
 */
package com.galreria.ads;

import app.support.StringUtils;

import java.lang.reflect.Constructor;

/**
 * Ads manager factory
 */
public class AdsFactory {

    public static String inlandManagerClass = "com.galreria.ads.AdsInlandManager";
    public static String abroadManagerClass = "com.galreria.ads.AdsAbroadManager";

    /**
     * 创建广告管理器实例
     */
    public static AdsBaseManager createManager(boolean isInland) {
        String className = isInland ? inlandManagerClass : abroadManagerClass;
        // A null or empty name, or any exception while loading, constructing or casting, ends with
        // null, so callers must handle a missing manager.
        if (StringUtils.isNotEmpty(className)) {
            try {
                Class<?> adsClass = Class.forName(className);
                Constructor<?> c = adsClass.getDeclaredConstructor();
                c.setAccessible(true);
                return (AdsBaseManager) c.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
