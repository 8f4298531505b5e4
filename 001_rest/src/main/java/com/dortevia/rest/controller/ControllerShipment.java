/*
 * Serves shipments under /shipments: search, fetch, update, and the pack, void and ship actions.
 * Each is delegated to LogicShipping, and its result is returned as is. The search merges an
 * optional body into its query parameters, and the update checks for a body before calling the
 * logic.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.shipping.LogicShipping;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.shipment.ShipmentRest;
import com.dortevia.rest.data.shipment.ShipmentSearchParamsRest;
import com.dortevia.rest.data.shipment.ShipmentSearchRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/shipments")
@RestController
public class ControllerShipment extends RestModule {

	private final LogicShipping logicShipping;


	@Autowired
	public ControllerShipment(LogicShipping logicShipping) {
		this.logicShipping = logicShipping;
	}

	@GetMapping("")
	public SearchResultsRest<ShipmentSearchRest> getShipmentSearchList(ShipmentSearchParamsRest params,
			@RequestBody(required = false) ShipmentSearchParamsRest body) throws FBRestException {
		// A body sent with the GET search contributes only its custom field list, which replaces
		// the query-bound one even when null.
		if(body != null)
			params.setCustomFieldList(body.getCustomFieldList());

		return logicShipping.getShipmentSearchRest(params);
	}

	@GetMapping("/{id}")
	public ShipmentRest getShipment(@PathVariable int id) throws FBRestException {
		return logicShipping.getShipmentRest(id);
	}

	/**
	 * Pack, void and ship are separate POST actions. Each sends only the id and returns the
	 * resulting shipment.
	 */
	@PostMapping("/{id}/pack")
	public ShipmentRest packShipment(@PathVariable int id) throws FBRestException {
		return logicShipping.packShipmentRest(id);
	}

	/**
	 * Updates by a POST to the shipment's own path, passing the path id and the body to the logic
	 * together.
	 */
	@PostMapping("/{id}")
	public ShipmentRest updateShipment(@PathVariable int id, @RequestBody ShipmentRest shipmentRest) throws FBException {
		// A null body becomes a 400 response with a fixed message instead of reaching
		// updateShipmentRest.
		if(shipmentRest == null) {
			throw new FBRestException(HttpStatus.BAD_REQUEST, "Shipment request body is required.");
		}
		return logicShipping.updateShipmentRest(id, shipmentRest);
	}

	@PostMapping("/{id}/void")
	public ShipmentRest voidShipment(@PathVariable int id) throws FBRestException {
		return logicShipping.voidShipmentRest(id);
	}

	@PostMapping("/{id}/ship")
	public ShipmentRest shipShipment(@PathVariable int id) throws FBRestException {
		return logicShipping.shipShipmentRest(id);
	}
}
