/*
 * Maps the /parts resource onto LogicPart: a best-cost lookup, search, deletion, and memos nested
 * under a part id. Handlers forward path ids and bound bodies unchanged and return the logic
 * layer's results, so validation and error statuses come from there.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.inventory.LogicPart;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.part.PartBestCostParamRest;
import com.dortevia.rest.data.part.PartBestCostRest;
import com.dortevia.rest.data.part.PartSearchParamsRest;
import com.dortevia.rest.data.part.PartSearchRest;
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

@RequestMapping(value = "/parts")
@RestController
public class ControllerPart extends RestModule
{
	private final LogicPart logicPart;

	@Autowired
	public ControllerPart(LogicPart logicPart)
	{
		this.logicPart = logicPart;
	}

	/**
	 * Get the best cost for a part
	 */
	@GetMapping("{id}/best-cost")
	public PartBestCostRest getBestCost(PartBestCostParamRest params, @PathVariable int id) throws FBRestException
	{
		// Vendor, quantity and unit of measure come from query parameters bound into params and
		// are unpacked next to the path id.
		return logicPart.getPartBestCostRest(id, params.getVendorId(), params.getQuantity(), params.getUomId());
	}

	/**
	 * Get a part search list
	 */
	@GetMapping("")
	public SearchResultsRest<PartSearchRest> getPartSearchList(PartSearchParamsRest params, @RequestBody(required = false) PartSearchParamsRest body)
			throws FBRestException
	{
		if (body != null)
		{
			// As in the other search endpoints, a body sent with the GET contributes only its
			// custom-field list to the query-bound params.
			params.setCustomFieldList(body.getCustomFieldList());
		}

		// Filtering and paging of the part search are left entirely to getPartSearchRest.
		return logicPart.getPartSearchRest(params);
	}

	/**
	 * Delete a part
	 */
	@DeleteMapping("{id}")
	public void deletePart(@PathVariable int id) throws FBException, FbiException
	{
		// Deletion returns an empty 200 body unless LogicPart throws.
		logicPart.deletePartRest(id);
	}

	/**
	 * Get a part memo
	 */
	@GetMapping("{partId}/memos/{memoId}")
	public MemoRest getMemo(@PathVariable int partId, @PathVariable int memoId) throws FBException
	{
		// Both ids are passed so the logic layer can look up the memo within the given part.
		return logicPart.getMemoRest(partId, memoId);
	}

	/**
	 * Get a list of part memos
	 */
	@GetMapping("{partId}/memos")
	public List<MemoRest> getMemoList(@PathVariable int partId) throws FBException
	{
		return logicPart.getMemoListRest(partId);
	}

	/**
	 * Create a part memo
	 */
	@PostMapping("{partId}/memos")
	public MemoRest createMemo(@PathVariable int partId, @RequestBody MemoRest memoRest) throws FBException
	{
		// The new memo is attached to the part from the path, and the logic layer's result is
		// returned.
		return logicPart.createMemoRest(partId, memoRest);
	}

	/**
	 * Update a part memo
	 */
	@PostMapping("{partId}/memos/{memoId}")
	public MemoRest updateMemo(@PathVariable int partId, @PathVariable int memoId, @RequestBody MemoRest memoRest) throws FBException
	{
		return logicPart.updateMemoRest(partId, memoId, memoRest);
	}

	/**
	 * Delete a part memo
	 */
	@DeleteMapping("{partId}/memos/{memoId}")
	public void deleteMemo(@PathVariable int partId, @PathVariable int memoId) throws FBException
	{
		logicPart.deleteMemoRest(partId, memoId);
	}
}
