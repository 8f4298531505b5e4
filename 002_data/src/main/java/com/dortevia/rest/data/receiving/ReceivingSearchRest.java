/*
 * Flattens a ReceivingSearch row into an immutable record of id, order type, order number, receipt
 * status and vendor name.
 */
package com.dortevia.rest.data.receiving;

import com.dortevia.fbdata.warehouse.ReceivingSearch;

public record ReceivingSearchRest(int id, String orderType, String orderNumber, String status, String vendorName) {
    public ReceivingSearchRest(final ReceivingSearch receivingSearch) {
        this(receivingSearch.getId(), receivingSearch.getOrderType(), receivingSearch.getOrderNum(), receivingSearch.getReceiptStatus(), receivingSearch.getVendorName());
    }
}
