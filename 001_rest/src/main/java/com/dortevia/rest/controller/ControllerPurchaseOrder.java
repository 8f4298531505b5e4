/*
 * Serves purchase orders under /purchase-orders: search, fetch, next order number, create and
 * update, the issue, unissue, close-short and void state changes, delete, and memos. Every
 * endpoint defers to LogicPurchaseOrder. Only the search is prepared here, by merging an optional
 * body and deriving a flag that says whether the query filters on part data. The deprecated
 * close-short route calls the newer handler, so both URL shapes give the same result.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.purchasing.LogicPurchaseOrder;
import com.evnt.util.Util;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderSearchParamsRest;
import com.dortevia.rest.data.purchaseOrder.PurchaseOrderSearchRest;
import com.dortevia.util.FbiException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/purchase-orders")
@RestController
public class ControllerPurchaseOrder extends RestModule {

	private final LogicPurchaseOrder logicPurchaseOrder;

	@Autowired
	public ControllerPurchaseOrder(LogicPurchaseOrder logicPurchaseOrder) {
		this.logicPurchaseOrder = logicPurchaseOrder;
	}

	@GetMapping("")
	public SearchResultsRest<PurchaseOrderSearchRest> getPurchaseOrderList(PurchaseOrderSearchParamsRest params,
			@RequestBody(required = false) PurchaseOrderSearchParamsRest body)
					throws FBRestException {
		
		// A JSON body sent with the GET search contributes only its custom field list, which
		// replaces the query-bound list even when null.
		if(body != null)
			params.setCustomFieldList(body.getCustomFieldList());
				
		// True when any of the four part filters is not empty by Util.isEmpty. For example,
		// partNumber=A100 with the others blank gives true, and all four blank gives false.
		// Because the value is computed here, any byPartInfo bound from the query string is
		// overwritten.
		boolean byPartInfo = !Util.isEmpty(params.getPartDescription())
				|| !Util.isEmpty(params.getPartNumber())
				|| !Util.isEmpty(params.getPartDetails())
				|| !Util.isEmpty(params.getVendorPartNumber());

		params.setByPartInfo(byPartInfo);

		return logicPurchaseOrder.getPoSearchListRest(params);
	}

	@GetMapping("{id}")
	public PurchaseOrderRest getPurchaseOrder(@PathVariable int id) throws FBException {
		return logicPurchaseOrder.getPurchaseOrderFpoRest(id);
	}

	/**
	 * Spring matches the literal next-number path ahead of the {id} pattern, so this GET never
	 * reaches getPurchaseOrder.
	 */
	@GetMapping("next-number")
	public NextOrderNumberRest getNextPurchaseOrderNumber() throws FBException {
		return logicPurchaseOrder.getNextPurchaseOrderNumberRest();
	}

	@PostMapping("")
	public PurchaseOrderRest createPurchaseOrder(@RequestBody PurchaseOrderRest poRest) throws FBException {
		return logicPurchaseOrder.createPurchaseOrderRest(poRest);
	}

	/**
	 * A POST to an existing id updates that order, while a POST to the collection path creates
	 * one. Both the path id and the body are passed on.
	 */
	@PostMapping("{id}")
	public PurchaseOrderRest updatePurchaseOrder(@PathVariable int id, @RequestBody PurchaseOrderRest poRest)
			throws FBException {
		return logicPurchaseOrder.updatePoRest(id, poRest);
	}

	@PostMapping("{id}/unissue")
	public PurchaseOrderRest unissuePurchaseOrder(@PathVariable int id) throws FBException, FbiException {
		return logicPurchaseOrder.unissuePoRest(id);
	}

	@PostMapping("{id}/issue")
	public PurchaseOrderRest issuePurchaseOrder(@PathVariable int id) throws FBException {
		return logicPurchaseOrder.issuePoRest(id);
	}

	@PostMapping("{id}/close-short")
	public PurchaseOrderRest closeShort(@PathVariable int id) throws FBException, FbiException {
		return logicPurchaseOrder.closeShortRest(id);
	}

	/**
	 * The item is addressed by both the order id and the item id. The result is the whole
	 * PurchaseOrderRest, not just the item.
	 */
	@PostMapping("{poId}/items/{poItemId}/close-short")
	public PurchaseOrderRest closeShortItem(@PathVariable int poId, @PathVariable int poItemId) throws FBException, FbiException {
		return logicPurchaseOrder.closeShortPoItemRest(poId, poItemId);
	}

	/**
	 * Older route shape with the item id placed after close-short. It delegates to closeShortItem,
	 * so both URLs behave alike.
	 */
	@Deprecated
	@PostMapping("{poId}/close-short/{poItemId}")
	public PurchaseOrderRest closeShortItemDeprecated(@PathVariable int poId, @PathVariable int poItemId) throws FBException, FbiException {
		return closeShortItem(poId, poItemId);
	}
	
	@PostMapping("{id}/void")
	public PurchaseOrderRest voidPurchaseOrder(@PathVariable int id) throws FBException {
		 return logicPurchaseOrder.voidPoRest(id);
	}

	@DeleteMapping("{id}")
	public void deletePurchaseOrder(@PathVariable int id) throws FBException {
		logicPurchaseOrder.deletePoRest(id);
	}

	@GetMapping("{poId}/memos")
	public List<MemoRest> getMemoList(@PathVariable int poId) throws FBException {
		return logicPurchaseOrder.getMemoListRest(poId);
	}

	@GetMapping("{poId}/memos/{memoId}")
	public MemoRest getMemo(@PathVariable int poId, @PathVariable int memoId) throws FBException {
		return logicPurchaseOrder.getMemoRest(poId, memoId);
	}

	@DeleteMapping("{poId}/memos/{memoId}")
	public void deleteMemo(@PathVariable int poId, @PathVariable int memoId) throws FBException {
		logicPurchaseOrder.deleteMemoRest(poId, memoId);
	}

	@PostMapping("{poId}/memos/{memoId}")
	public MemoRest updateMemo(@PathVariable int poId, @PathVariable int memoId, @RequestBody MemoRest memoRest)
			throws FBException {
		return logicPurchaseOrder.updateMemoRest(poId, memoId, memoRest);
	}

	@PostMapping("{poId}/memos")
	public MemoRest createMemo(@PathVariable int poId, @RequestBody MemoRest memoRest) throws FBException {
		return logicPurchaseOrder.createMemoRest(poId, memoRest);
	}
}
