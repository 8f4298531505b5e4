/*
 * Plain repository for UomFpo rows, keyed by integer id.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.misc.UomFpo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UomRepository extends JpaRepository<UomFpo, Integer> {
}
