/*
 * Spring Data JPA repository of manufacture orders, able to test whether an order number is
 * already used.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.wo.MO;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ManufactureOrderRepository extends JpaRepository<MO, Integer> {
    boolean existsByNum(String num);
}
