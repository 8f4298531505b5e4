/*
 * Spring Data JPA repository of order number rows, with a lookup of the row for one order type
 * string.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.misc.OrderNumberFpo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OrderNumberRepository extends JpaRepository<OrderNumberFpo, Integer> {
    Optional<OrderNumberFpo> findByOrderType(String orderType);
}
