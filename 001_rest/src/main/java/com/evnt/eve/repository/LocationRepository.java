/*
 * Spring Data JPA repository of locations with only the inherited CRUD methods.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.Location;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LocationRepository extends JpaRepository<Location, Integer> {
}
