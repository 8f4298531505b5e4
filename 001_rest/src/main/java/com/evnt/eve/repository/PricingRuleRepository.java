/*
 * Spring Data JPA repository of pricing rules, with a lookup by rule name ignoring case that is
 * empty when none matches.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.inventory.PricingRule;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PricingRuleRepository extends JpaRepository<PricingRule, Integer> {
    Optional<PricingRule> findByNameIgnoreCase(String name);
}
