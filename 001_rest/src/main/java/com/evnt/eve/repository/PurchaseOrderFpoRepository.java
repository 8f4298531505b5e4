/*
 * Spring Data JPA repository of purchase orders, able to test whether a purchase order number is
 * already taken.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PurchaseOrderFpoRepository extends JpaRepository<PurchaseOrderFpo, Integer> {
    boolean existsByNum(String num);
}
