/*
 * Spring Data JPA repository of picks, able to test whether a pick number exists and to list the
 * picks of one order type and order.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.picking.Pick;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PickRepository extends JpaRepository<Pick, Integer> {
    boolean existsByNum(String num);

    List<Pick> findByOrderTypeIdAndOrderId(int orderTypeId, int orderId);
}
