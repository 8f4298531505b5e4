/*
 * Repository for WO rows: a num check, and the rows under one moId ordered by id.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.wo.WO;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface WorkOrderRepository extends JpaRepository<WO, Integer> {
    boolean existsByNum(String num);

    List<WO> findByMoItemMoIdOrderById(int moId);
}
