/*
 * Payment transactions of one merchant. A search loads all of the merchant's transactions ordered
 * by id and filters them in memory on the text fields and the date range. A delete removes one
 * transaction only when it belongs to the given merchant.
 */
package com.evnt.eve.modules.logic.accounting;

import com.dortevia.fbdata.accounting.PaymentTransaction;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.payment.PaymentSearchParamsRest;
import com.dortevia.rest.data.payment.PaymentSearchRest;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.PaymentTransactionRepository;
import com.evnt.util.Util;

import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Payment transactions of merchant accounts: search and delete.
 */
@Service
public class LogicPaymentViewer {
    /**
     * 86,400,000 ms; added to the end date to make its whole day count.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final PaymentTransactionRepository paymentTransactionRepository;

    public LogicPaymentViewer(PaymentTransactionRepository paymentTransactionRepository) {
        this.paymentTransactionRepository = paymentTransactionRepository;
    }

    public SearchResultsRest<PaymentSearchRest> transactionSearchRest(PaymentSearchParamsRest params) throws FBRestException {
        // A dateTo at 00:00 of day D becomes 00:00 of D+1, and before() excludes that instant, so
        // every transaction made during day D passes.
        Date dateTo = params.getDateTo() == null ? null : new Date(params.getDateTo().getTime() + DAY_MILLIS);
        // Each text parameter is checked with Util.containsIgnoreCase against its field. The
        // dateFrom bound is inclusive, because !before lets a time equal to dateFrom pass. When
        // either date bound is given, transactions with no creation date are dropped.
        List<PaymentSearchRest> rows = paymentTransactionRepository.findByMerchantIdOrderById(params.getMerchantId()).stream()
            .filter(payment -> Util.containsIgnoreCase(payment.getOrderNumber(), params.getOrderNumber()))
            .filter(payment -> Util.containsIgnoreCase(payment.getCustomerName(), params.getCustomerName()))
            .filter(payment -> Util.containsIgnoreCase(payment.getType(), params.getType()))
            .filter(payment -> Util.containsIgnoreCase(payment.getStatus(), params.getStatus()))
            .filter(payment -> Util.containsIgnoreCase(payment.getReference(), params.getReference()))
            .filter(payment -> params.getDateFrom() == null
                || (payment.getDateCreated() != null && !payment.getDateCreated().before(params.getDateFrom())))
            .filter(payment -> dateTo == null || (payment.getDateCreated() != null && payment.getDateCreated().before(dateTo)))
            .map(PaymentSearchRest::new)
            .toList();
        return new SearchResultsRest<>(rows, params);
    }

    public void deleteTransactionRest(int id, String merchantId) throws FBException {
        // A transaction of another merchant gets the same 404 as a missing one, so nothing outside
        // the merchant is deleted.
        PaymentTransaction payment = paymentTransactionRepository.findById(id)
            .filter(found -> merchantId.equals(found.getMerchantId()))
            .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Payment " + id + " not found."));
        paymentTransactionRepository.delete(payment);
    }

}
