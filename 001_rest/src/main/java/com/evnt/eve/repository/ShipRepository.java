/*
 * Repository for ShipFpo rows: checks whether a num is taken and lists the rows for one order type
 * and order id.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.shipping.ShipFpo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ShipRepository extends JpaRepository<ShipFpo, Integer> {
    boolean existsByNum(String num);

    List<ShipFpo> findByOrderTypeIdAndOrderId(int orderTypeId, int orderId);
}
