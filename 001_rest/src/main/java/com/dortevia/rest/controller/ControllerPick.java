/*
 * Serves picks under /picks: fetching one by id, a search, and state changes that start a whole
 * pick or start, hold and unhold one of its items. Every endpoint passes its path ids to LogicPick
 * and returns what it returns; the state changes return the updated PickRest.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.pick.LogicPick;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.pick.PickRest;
import com.dortevia.rest.data.pick.PickSearchParamsRest;
import com.dortevia.rest.data.pick.PickSearchRest;
import com.dortevia.util.FbiException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/picks")
@RestController
public class ControllerPick extends RestModule {

	private final LogicPick logicPick;

	@Autowired
	public ControllerPick(LogicPick logicPick) {
		this.logicPick = logicPick;
	}

	@GetMapping("{id}")
	public PickRest getPick(@PathVariable int id) throws FBException, FbiException {
		return logicPick.getPickRest(id);
	}
	
	@GetMapping("")
	public SearchResultsRest<PickSearchRest> getPickList(PickSearchParamsRest params, @RequestBody(required = false) PickSearchParamsRest body) throws FBRestException {		
		// The search is a GET but may carry an optional JSON body. Only the body's custom field
		// list is used, and it replaces the one bound from the query string, even with null if the
		// body has none. Other body fields are ignored.
		if(body != null)
			params.setCustomFieldList(body.getCustomFieldList());

		return logicPick.getPickSearchListRest(params);
	}

	@PostMapping("{id}/start")
	public PickRest startPick(@PathVariable int id) throws FBException {
		return logicPick.startPickRest(id);
	}

	/**
	 * Item actions address the item through both ids, so itemId is always passed together with its
	 * pick id.
	 */
	@PostMapping("{id}/items/{itemId}/start")
	public PickRest startPickItem(@PathVariable int id, @PathVariable int itemId) throws FBException {
		return logicPick.startPickItemRest(id, itemId);
	}

	@PostMapping("{id}/items/{itemId}/hold")
	public PickRest holdPickItem(@PathVariable int id, @PathVariable int itemId) throws FBException {
		return logicPick.holdPickItemRest(id, itemId);
	}

	@PostMapping("{id}/items/{itemId}/unhold")
	public PickRest unholdPickItem(@PathVariable int id, @PathVariable int itemId) throws FBException {
		return logicPick.unholdPickItemRest(id, itemId);
	}
}
