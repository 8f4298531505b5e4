package com.dortevia.rest.data.pick;

import java.util.Date;

/**
 * One row of a pick search; status, type, priority and location group are given by name.
 */
public record PickSearchRest(int id, String number, String status, String type, String priority,
                             String orderType, String orderNumber, String orderInfo,
                             String locationGroup, Date dateScheduled, String username) {
}
