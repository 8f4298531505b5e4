package com.dortevia.rest.data.purchaseOrder;

import java.util.Date;

/**
 * Flat search-result row for purchase order lists.
 */
public record PurchaseOrderSearchRest(int id, String number, String status, String type, String vendorName,
                                      String vendorSoNumber, String customerSoNumber, String locationGroupName,
                                      Date dateIssued, Date dateCompleted) {
}
