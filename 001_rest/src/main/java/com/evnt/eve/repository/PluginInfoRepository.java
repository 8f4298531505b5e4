/*
 * Spring Data JPA repository of plugin info rows, listing a plugin's rows in id order or giving
 * only the lowest-id one, empty when none.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.integration.PluginInfo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PluginInfoRepository extends JpaRepository<PluginInfo, Integer> {
    List<PluginInfo> findByPluginOrderById(String plugin);

    Optional<PluginInfo> findFirstByPluginOrderById(String plugin);
}
