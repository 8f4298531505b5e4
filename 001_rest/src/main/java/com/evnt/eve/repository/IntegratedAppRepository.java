/*
 * Spring Data JPA repository of integrated apps, found only when both the app name and the app id
 * match.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.setup.IntegratedAppFpo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface IntegratedAppRepository extends JpaRepository<IntegratedAppFpo, Integer> {
    Optional<IntegratedAppFpo> findByAppNameAndAppId(String appName, String appId);
}
