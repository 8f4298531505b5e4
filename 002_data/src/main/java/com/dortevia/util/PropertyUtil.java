/*
 * Decides the company's country from the code of the cached home currency: USD means US, AUD
 * Australia.
 */
package com.dortevia.util;

import com.dortevia.fbdata.setup.CurrencyFpo;
import com.evnt.common.CacheListType;

/**
 * The company's country, told by its home currency.
 */
public final class PropertyUtil {
    private PropertyUtil() {
    }

    public static boolean isUs() {
        return "USD".equals(homeCurrencyCode());
    }

    public static boolean isAu() {
        return "AUD".equals(homeCurrencyCode());
    }

    private static String homeCurrencyCode() {
        CurrencyFpo home = CacheListType.CURRENCY.getByPredicate(CurrencyFpo::isHomeCurrency);
        // With no home currency set the code is null, so both checks return false.
        return home == null ? null : home.getCode();
    }
}
