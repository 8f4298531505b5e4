/*
 * Spring Data JPA repository of BI report access rows, with a derived lookup of all rows for one
 * user id.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.setup.BiReportAccessFpo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BiReportAccessRepository extends JpaRepository<BiReportAccessFpo, Integer> {
    List<BiReportAccessFpo> findByUserId(int userId);
}
