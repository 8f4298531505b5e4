/*
 * Spring Data JPA repository of products, with a lookup by product number ignoring case that is
 * empty when none matches.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.inventory.ProductSearchImpl;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductRepository extends JpaRepository<ProductSearchImpl, Integer> {
    Optional<ProductSearchImpl> findByNumberIgnoreCase(String number);
}
