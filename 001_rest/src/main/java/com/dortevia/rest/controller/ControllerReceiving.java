/*
 * Offers read-only access to receipts under /receipts: a search bound from query parameters and a
 * lookup by id, both passed unchanged to LogicReceiving. Unlike the other search endpoints here,
 * this search takes no request body, so no custom field list can be merged in.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.receiving.LogicReceiving;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.receiving.ReceiptRest;
import com.dortevia.rest.data.receiving.ReceivingSearchParamsRest;
import com.dortevia.rest.data.receiving.ReceivingSearchRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/receipts")
@RestController
public class ControllerReceiving extends RestModule {

	private final LogicReceiving logicReceiving;

	@Autowired
	public ControllerReceiving(LogicReceiving logicReceiving) {
		this.logicReceiving = logicReceiving;
	}

	@GetMapping("")
	public SearchResultsRest<ReceivingSearchRest> getReceivingList(ReceivingSearchParamsRest params) throws FBRestException {
		return logicReceiving.getReceivingSearchListRest(params);
	}

	@GetMapping("{id}")
	public ReceiptRest getReceipt(@PathVariable int id) throws FBRestException {
		return logicReceiving.getReceiptRest(id);
	}
}
