/*
 * Spring Data JPA repository of customers, with a lookup by name ignoring case that gives an empty
 * Optional when none matches.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.sales.CustomerSearchImpl;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CustomerRepository extends JpaRepository<CustomerSearchImpl, Integer> {
    Optional<CustomerSearchImpl> findByNameIgnoreCase(String name);
}
