/*
 * Spring Data JPA repository of payment transactions, listing those with one merchant id in
 * ascending order of their ids.
 */
package com.evnt.eve.repository;

import com.dortevia.fbdata.accounting.PaymentTransaction;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PaymentTransactionRepository extends JpaRepository<PaymentTransaction, Integer> {
    List<PaymentTransaction> findByMerchantIdOrderById(String merchantId);
}
