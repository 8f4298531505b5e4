/*
 * Spring Data JPA repository of part costs, with a derived query listing every cost row of a part.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.inventory.PartCost;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PartCostRepository extends JpaRepository<PartCost, Integer> {
    List<PartCost> findByPartId(int partId);
}
