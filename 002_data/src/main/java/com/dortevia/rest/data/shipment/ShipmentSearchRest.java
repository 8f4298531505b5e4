package com.dortevia.rest.data.shipment;

import java.util.Date;

/**
 * One row of a shipment search; status, carrier and location group are given by name.
 */
public record ShipmentSearchRest(int id, String number, String status, String orderType, String orderNumber,
                                 String carrier, String locationGroup, Date dateCreated, Date dateShipped) {
}
