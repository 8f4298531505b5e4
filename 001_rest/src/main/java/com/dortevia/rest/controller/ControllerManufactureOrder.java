/*
 * Maps the /manufacture-orders resource onto LogicManufactureOrder: search, fetch, numbering,
 * create and update, the issue, unissue and close-short actions, deletion, and memos nested under
 * an order id. Handlers pass path ids and bound bodies straight through and return what the logic
 * layer returns, so validation and error statuses come from there. The search handler is the one
 * place with its own logic: it merges custom-field filters from an optional request body and
 * rewrites a repair filter before the query runs.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.manufacturing.LogicManufactureOrder;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderSearchParamsRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderSearchRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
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

@RequestMapping(value = "/manufacture-orders")
@RestController
public class ControllerManufactureOrder extends RestModule
{
	private final LogicManufactureOrder logicManufactureOrder;

	@Autowired
	public ControllerManufactureOrder(LogicManufactureOrder logicManufactureOrder)
	{
		this.logicManufactureOrder = logicManufactureOrder;
	}

	/**
	 * Get a manufacture order search list
	 */
	@GetMapping("")
	public SearchResultsRest<ManufactureOrderSearchRest> getManufactureOrderList(ManufactureOrderSearchParamsRest params, @RequestBody(required = false) ManufactureOrderSearchParamsRest body)
			throws FBRestException
	{
		// Query parameters bind into params; when a body is sent with the GET, only its
		// custom-field list is taken and every other body field is ignored.
		if (body != null)
		{
			params.setCustomFieldList(body.getCustomFieldList());
		}

		// Map a "Repair" filter of any case to the repair finished-good BOM item type name
		if("Repair".equalsIgnoreCase(params.getContainingBomItemType()))
		{
			// Every other value, including null, reaches the logic layer unchanged; only this
			// literal is rewritten to the constant's name.
			params.setContainingBomItemType(BOMItemTypeConst.REPAIR_FG.getName());
		}

		return logicManufactureOrder.getMoSearchListRest(params);
	}

	/**
	 * Get a manufacture order from its id
	 */
	@GetMapping("{id}")
	public ManufactureOrderRest getManufactureOrder(@PathVariable int id) throws FBException, FbiException
	{
		// Lookup and not-found handling are done by getManufactureOrderFpoRest.
		return logicManufactureOrder.getManufactureOrderFpoRest(id);
	}

	/**
	 * Get the next available manufacture order number
	 */
	@GetMapping("next-number")
	public NextOrderNumberRest getNextManufactureOrderNumber() throws FBException
	{
		// This path still reaches this handler although {id} is also mapped, because Spring ranks
		// the literal next-number pattern above the variable one.
		return logicManufactureOrder.getNextManufactureOrderNumberRest();
	}

	/**
	 * Create a manufacture order
	 */
	@PostMapping("")
	public ManufactureOrderRest createManufactureOrder(@RequestBody ManufactureOrderRest moRest) throws FBException, FbiException
	{
		return logicManufactureOrder.createManufactureOrderRest(moRest);
	}

	/**
	 * Update a manufacture order
	 */
	@PostMapping("{id}")
	public ManufactureOrderRest updateManufactureOrder(@PathVariable int id, @RequestBody ManufactureOrderRest moRest) throws FBException, FbiException
	{
		// The path id is passed separately from moRest, and updateManufactureOrderRest decides how
		// the two relate.
		return logicManufactureOrder.updateManufactureOrderRest(id, moRest);
	}

	/**
	 * Issue a manufacture order
	 */
	@PostMapping("{id}/issue")
	public ManufactureOrderRest issueManufactureOrder(@PathVariable int id) throws FBException, FbiException
	{
		// Issue, unissue and close-short take no body and return the order as the logic layer
		// leaves it after the change.
		return logicManufactureOrder.issueMoRest(id);
	}

	/**
	 * Unissue a manufacture order
	 */
	@PostMapping("{id}/unissue")
	public ManufactureOrderRest unissueManufactureOrder(@PathVariable int id) throws FBException, FbiException
	{
		return logicManufactureOrder.unissueMoRest(id);
	}

	/**
	 * Close a manufacture order short
	 */
	@PostMapping("{id}/close-short")
	public ManufactureOrderRest closeShort(@PathVariable int id) throws FBException, FbiException
	{
		return logicManufactureOrder.closeShortMoRest(id);
	}

	/**
	 * Delete a manufacture order
	 */
	@DeleteMapping("{id}")
	public void deleteManufactureOrder(@PathVariable int id) throws FBException
	{
		// A void handler on a REST controller answers with an empty 200 body when no exception is
		// thrown.
		logicManufactureOrder.deleteMoRest(id);
	}

	/**
	 * Get a list of manufacture order memos
	 */
	@GetMapping("{moId}/memos")
	public List<MemoRest> getMemoList(@PathVariable int moId) throws FBException
	{
		return logicManufactureOrder.getMemoListRest(moId);
	}

	/**
	 * Get a manufacture order memo
	 */
	@GetMapping("{moId}/memos/{memoId}")
	public MemoRest getMemo(@PathVariable int moId, @PathVariable int memoId) throws FBException
	{
		// Memo handlers pass both the order id and the memo id on to the logic layer.
		return logicManufactureOrder.getMemoRest(moId, memoId);
	}

	/**
	 * Delete a manufacture order memo
	 */
	@DeleteMapping("{moId}/memos/{memoId}")
	public void deleteMemo(@PathVariable int moId, @PathVariable int memoId) throws FBException
	{
		logicManufactureOrder.deleteMemoRest(moId, memoId);
	}

	/**
	 * Update a manufacture order memo
	 */
	@PostMapping("{moId}/memos/{memoId}")
	public MemoRest updateMemo(@PathVariable int moId, @PathVariable int memoId, @RequestBody MemoRest memoRest) throws FBException
	{
		// Update takes both path ids plus the memo body and returns the memo produced by the logic
		// layer.
		return logicManufactureOrder.updateMemoRest(moId, memoId, memoRest);
	}

	/**
	 * Create a manufacture order memo
	 */
	@PostMapping("{moId}/memos")
	public MemoRest createMemo(@PathVariable int moId, @RequestBody MemoRest memoRest) throws FBException
	{
		return logicManufactureOrder.createMemoRest(moId, memoRest);
	}
}
