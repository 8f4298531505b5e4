/*
 * Spring Data JPA repository of receipts, with a lookup of the receipt for one order type id and
 * order id.
 */
package com.evnt.eve.repository;

import com.dortevia.fbo.receiving.Receipt;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ReceiptRepository extends JpaRepository<Receipt, Integer> {
    Optional<Receipt> findByOrderTypeIdAndOrderId(int orderTypeId, int orderId);
}
