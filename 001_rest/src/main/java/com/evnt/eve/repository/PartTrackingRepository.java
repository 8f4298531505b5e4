/*
 * Spring Data JPA repository of part tracking entries, offering only the inherited CRUD and paging
 * methods.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.tracking.PartTracking;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PartTrackingRepository extends JpaRepository<PartTracking, Integer> {
}
