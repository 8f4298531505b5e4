/*
 * Spring Data JPA repository of sales orders, testing whether a number is taken and finding an
 * order by number ignoring case.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.sales.SalesOrderFpo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface SalesOrderRepository extends JpaRepository<SalesOrderFpo, Integer> {
    boolean existsByNum(String num);

    Optional<SalesOrderFpo> findByNumIgnoreCase(String num);
}
