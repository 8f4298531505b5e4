/*
 * Spring Data JPA repository of parts, with a lookup by part number ignoring case that is empty
 * when none matches.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.inventory.PartSearchImpl;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PartRepository extends JpaRepository<PartSearchImpl, Integer> {
    Optional<PartSearchImpl> findByNumberIgnoreCase(String number);
}
