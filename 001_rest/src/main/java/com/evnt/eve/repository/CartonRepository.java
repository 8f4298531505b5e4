/*
 * Spring Data JPA repository of cartons, with a derived query listing every carton of a shipment
 * id.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.shipping.Carton;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CartonRepository extends JpaRepository<Carton, Integer> {
    List<Carton> findByShipId(int shipId);
}
