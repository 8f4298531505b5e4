/*
 * Flattens a vendor search record into an immutable row for search results.
 */
package com.dortevia.rest.data.vendor;

import com.dortevia.fbdata.purchases.VendorSearch;

/**
 * One row of a vendor search.
 */
public record VendorSearchRest(int id, String name, String accountNumber, String city, String state, boolean active) {
    /**
     * Copies each field straight across, in component order.
     */
    public VendorSearchRest(final VendorSearch vendor) {
        this(vendor.getId(), vendor.getName(), vendor.getAccountNumber(), vendor.getCity(), vendor.getState(), vendor.isActive());
    }
}
