package com.dortevia.fbo;

import com.evnt.util.Quantity;

/**
 * A tax rate as business logic sees it; stored as {@link com.dortevia.fbdata.TaxRateSearch}.
 */
public interface TaxRate {
    int getID();

    String getName();

    Quantity getRate();
}
