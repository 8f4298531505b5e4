/*
 * Repository for VendorSearch rows, with a case-insensitive lookup of one vendor by name.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.purchases.VendorSearch;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VendorRepository extends JpaRepository<VendorSearch, Integer> {
    Optional<VendorSearch> findByNameIgnoreCase(String name);
}
