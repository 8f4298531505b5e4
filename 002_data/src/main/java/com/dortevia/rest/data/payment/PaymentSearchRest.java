/*
 * An immutable row for one payment transaction. The second constructor copies each component in
 * order from a PaymentTransaction, keeping the amount as Money.
 */
package com.dortevia.rest.data.payment;

import com.evnt.util.Money;
import com.dortevia.fbdata.accounting.PaymentTransaction;

import java.util.Date;

/**
 * One payment transaction of a search.
 */
public record PaymentSearchRest(int id, String merchantId, String orderNumber, String customerName, Money amount,
                                String type, String status, Date dateCreated, String reference) {
    public PaymentSearchRest(final PaymentTransaction payment) {
        this(payment.getId(), payment.getMerchantId(), payment.getOrderNumber(), payment.getCustomerName(), payment.getAmount(),
            payment.getType(), payment.getStatus(), payment.getDateCreated(), payment.getReference());
    }
}
