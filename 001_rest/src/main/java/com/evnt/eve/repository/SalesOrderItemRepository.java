/*
 * Spring Data JPA repository of sales order lines, listing a sales order's lines in ascending line
 * item order.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.sales.SalesOrderItemFpo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SalesOrderItemRepository extends JpaRepository<SalesOrderItemFpo, Integer> {
    List<SalesOrderItemFpo> findBySoIdOrderBySoLineItem(int soId);
}
