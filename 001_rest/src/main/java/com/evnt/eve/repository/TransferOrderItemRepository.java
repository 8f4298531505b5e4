/*
 * Repository for TransferOrderItem rows: answers whether any item for a part belongs to an order
 * whose status id is in a given set.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.orders.TransferOrderItem;

import java.util.Collection;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TransferOrderItemRepository extends JpaRepository<TransferOrderItem, Integer> {
    boolean existsByPartIdAndTransferOrderStatusIdIn(int partId, Collection<Integer> statusIds);
}
