/*
 * Repository for TransferOrder rows, able to tell whether a number is already in use.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.orders.TransferOrder;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TransferOrderRepository extends JpaRepository<TransferOrder, Integer> {
    boolean existsByNumber(String number);
}
