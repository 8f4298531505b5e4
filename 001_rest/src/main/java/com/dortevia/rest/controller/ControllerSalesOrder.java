/*
 * Serves sales orders under /sales-orders: create, search, fetch, next order number, delete, the
 * issue, unissue, cancel and close-short state changes, and memos. Each handler passes its ids and
 * body to LogicSalesOrder and returns its result. The search is the only handler that reshapes
 * input, and the deprecated close-short route just calls the newer one.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.eve.modules.logic.sales.LogicSalesOrder;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.salesOrder.SalesOrderRest;
import com.dortevia.rest.data.salesOrder.SalesOrderSearchParamsRest;
import com.dortevia.rest.data.salesOrder.SalesOrderSearchRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/sales-orders")
@RestController
public class ControllerSalesOrder extends RestModule {

	private final LogicSalesOrder logicSalesOrder;

	@Autowired
	public ControllerSalesOrder(LogicSalesOrder logicSalesOrder) {
		this.logicSalesOrder = logicSalesOrder;
	}

	@PostMapping("")
	public SalesOrderRest createSalesOrder(@RequestBody SalesOrderRest soRest) throws FBException {
		return logicSalesOrder.createSalesOrderRest(soRest);
	}

	@GetMapping("")
	public SearchResultsRest<SalesOrderSearchRest> getSalesOrderList(SalesOrderSearchParamsRest params,
			@RequestBody(required = false) SalesOrderSearchParamsRest body) throws FBException {
		// An optional body on the GET search supplies both the order-level and the item-level
		// custom field lists. Each replaces its query-bound list, even with null, and neither
		// changes when there is no body.
		if(body != null){
			params.setCustomFieldList(body.getCustomFieldList());
			params.setItemCustomFieldList(body.getItemCustomFieldList());
		}
		
		return logicSalesOrder.getSalesOrderSearchListRest(params);
	}

	@DeleteMapping("{id}")
	public void deleteSalesOrder(@PathVariable int id) throws FBException {
		logicSalesOrder.deleteSoRest(id);
	}

	@GetMapping("{id}")
	public SalesOrderRest getSalesOrder(@PathVariable int id) throws FBException {
		return logicSalesOrder.getSalesOrderFpoRest(id);
	}

	/**
	 * Spring ranks the literal next-number path above the {id} pattern, so a GET here is not
	 * treated as an order id.
	 */
	@GetMapping("next-number")
	public NextOrderNumberRest getNextSalesOrderNumber() throws FBException {
		return logicSalesOrder.getNextSalesOrderNumberRest();
	}

	/**
	 * The issue, unissue, cancel and close-short actions are POSTs on sub-paths of the order. Each
	 * returns the order as the logic leaves it.
	 */
	@PostMapping("{id}/issue")
	public SalesOrderRest issueSalesOrder(@PathVariable int id) throws FBException {
		return logicSalesOrder.issueSoRest(id);
	}

	@PostMapping("{id}/unissue")
	public SalesOrderRest unissueSalesOrder(@PathVariable int id) throws FBException {
		return logicSalesOrder.unissueSoRest(id);
	}

	@PostMapping("{id}/cancel")
	public SalesOrderRest cancelSalesOrder(@PathVariable int id) throws FBException {
		return logicSalesOrder.cancelSoRest(id);
	}

	@PostMapping("{id}/close-short")
	public SalesOrderRest closeShortSalesOrder(@PathVariable int id) throws FBException {
		return logicSalesOrder.closeShortSoRest(id);
	}

	/**
	 * Closes short one item, named by its own id under the order id. The whole SalesOrderRest is
	 * returned.
	 */
	@PostMapping("{id}/items/{itemId}/close-short")
	public SalesOrderRest closeShortItem(@PathVariable int id, @PathVariable int itemId) throws FBException {
		return logicSalesOrder.closeShortSoItemRest(id, itemId);
	}

	/**
	 * Keeps the older path, with the item id after close-short, working. It calls closeShortItem,
	 * so both routes share one code path.
	 */
	@Deprecated
	@PostMapping("{id}/close-short/{itemId}")
	public SalesOrderRest closeShortItemDeprecated(@PathVariable int id, @PathVariable int itemId) throws FBException {
		return closeShortItem(id, itemId);
	}

	@GetMapping("{id}/memos")
	public List<MemoRest> getMemoList(@PathVariable int id) throws FBException {
		return logicSalesOrder.getMemoListRest(id);
	}

	@GetMapping("{id}/memos/{memoId}")
	public MemoRest getMemo(@PathVariable int id, @PathVariable int memoId) throws FBException {
		return logicSalesOrder.getMemoRest(id, memoId);
	}

	@DeleteMapping("{id}/memos/{memoId}")
	public void deleteMemo(@PathVariable int id, @PathVariable int memoId) throws FBException {
		logicSalesOrder.deleteMemoRest(id, memoId);
	}

	/**
	 * A POST to a memo's own path updates it; the POST to the memo collection below creates a new
	 * one.
	 */
	@PostMapping("{id}/memos/{memoId}")
	public MemoRest updateMemo(@PathVariable int id, @PathVariable int memoId, @RequestBody MemoRest memoRest) throws FBException {
		return logicSalesOrder.updateMemoRest(id, memoId, memoRest);
	}

	@PostMapping("{id}/memos")
	public MemoRest createMemo(@PathVariable int id, @RequestBody MemoRest memoRest) throws FBException {
		return logicSalesOrder.createMemoRest(id, memoRest);
	}

}
