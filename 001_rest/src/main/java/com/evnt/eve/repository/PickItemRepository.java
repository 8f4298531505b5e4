/*
 * Spring Data JPA repository of pick items, listed by pick id or by the order type id and order id
 * they serve.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.picking.PickItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PickItemRepository extends JpaRepository<PickItem, Integer> {
    List<PickItem> findByPickId(int pickId);

    List<PickItem> findByOrderTypeIDAndOrderID(int orderTypeId, int orderId);
}
