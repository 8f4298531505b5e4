/*
 * Spring Data JPA repository of purchase order lines, listing a purchase order's lines by line
 * number and testing whether any line for a part has one of the given status ids.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PurchaseOrderItemFpoRepository extends JpaRepository<PurchaseOrderItemFpo, Integer> {
    List<PurchaseOrderItemFpo> findByPoIdOrderByPoLineItem(int poId);

    boolean existsByPartIdAndStatusIdIn(int partId, Collection<Integer> statusIds);
}
