package com.dortevia.rest.data.salesOrder;

import com.evnt.util.Money;

import java.util.Date;

/**
 * One row of a sales order search; status, customer and location group are given by name.
 */
public record SalesOrderSearchRest(int id, String number, String status, String customer, String customerPoNumber,
                                   String locationGroup, Date dateCreated, Money totalPrice) {
}
