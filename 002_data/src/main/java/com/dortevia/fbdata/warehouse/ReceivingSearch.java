package com.dortevia.fbdata.warehouse;

/**
 * A receipt as the receiving search lists it; stored as {@link com.dortevia.fbo.receiving.Receipt}.
 */
public interface ReceivingSearch {
    int getId();

    String getOrderNum();

    String getOrderType();

    String getReceiptStatus();

    String getVendorName();
}
