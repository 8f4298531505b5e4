/*
 * Exposes payment transactions under /payments: a delete by id scoped by a merchant id, and a
 * validated search. Both are handed straight to LogicPaymentViewer, which builds the results and
 * raises the errors.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.accounting.LogicPaymentViewer;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.payment.PaymentSearchParamsRest;
import com.dortevia.rest.data.payment.PaymentSearchRest;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/payments")
@RestController
public class ControllerPayment extends RestModule {

	/**
	 * Set once by the constructor. The field is not final, but nothing here reassigns it.
	 */
	private LogicPaymentViewer logicPaymentViewer;
	
	@Autowired
	public ControllerPayment(LogicPaymentViewer logicPaymentViewer) {
		this.logicPaymentViewer = logicPaymentViewer;
	}

	@DeleteMapping("{id}")
	public void deletePayment(@PathVariable int id, @RequestParam String merchantId) throws FBException {
		logicPaymentViewer.deleteTransactionRest(id, merchantId);
	}

	@GetMapping("")
	public SearchResultsRest<PaymentSearchRest> getPaymentSearchList(@ModelAttribute @Valid PaymentSearchParamsRest params)
			throws FBRestException {
		return logicPaymentViewer.transactionSearchRest(params);
	}
}
