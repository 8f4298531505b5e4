/*
 * Spring Data JPA repository of memos, listing those of one record type and record id in ascending
 * id order.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.misc.MemoFpo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MemoRepository extends JpaRepository<MemoFpo, Integer> {
    List<MemoFpo> findByRecordTypeAndRecordIdOrderById(String recordType, int recordId);
}
