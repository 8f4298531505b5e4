package com.evnt.common.util;

import com.dortevia.fbdata.setup.CurrencyFpo;
import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.evnt.util.Quantity;

public final class UtilCurrency {
    private UtilCurrency() {
    }

    /** True when more than one active currency is set up. */
    public static boolean isMultiCurrency() {
        return CacheListType.CURRENCY.getList().stream().filter(CurrencyFpo::isActive).count() > 1;
    }

    /** The home-currency amount in a currency whose rate (units per home unit) is given. */
    public static Money convertFromHomeCurrency(Money homeAmount, Quantity rate) {
        return homeAmount.multiply(rate);
    }
}
