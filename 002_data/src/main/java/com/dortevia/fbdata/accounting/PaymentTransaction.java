/*
 * Maps the payment_transaction table: one payment for an order number, with its amount, a
 * free-text type and status, and the merchant and reference it was made with.
 */
package com.dortevia.fbdata.accounting;

import com.evnt.util.Money;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A payment transaction of a merchant account.
 */
@Entity
@Table(name = "payment_transaction")
@Getter
@Setter
@NoArgsConstructor
public class PaymentTransaction {
    /**
     * Filled by the database's identity column on insert, so it reads 0 until the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String merchantId;
    private String orderNumber;
    private String customerName;
    private Money amount;
    private String type;
    private String status;
    private Date dateCreated;
    private String reference;
}
