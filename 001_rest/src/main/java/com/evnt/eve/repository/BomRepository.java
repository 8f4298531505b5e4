/*
 * Spring Data JPA repository of BOMs, found by number ignoring case, empty when none matches.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.wo.BOM;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BomRepository extends JpaRepository<BOM, Integer> {
    Optional<BOM> findByNumberIgnoreCase(String number);
}
