/*
 * Exposes transfer orders over HTTP under /transfer-orders. Each handler turns path, query and
 * body input into one call on the injected LogicTransferOrder and returns that call's result as
 * the response body. Memo endpoints are nested under an order id. Search reads filters from query
 * parameters plus an optional body. Status changes are separate POST actions on a single order.
 * Apart from the logic reference set at construction, no state is kept between requests, and any
 * exception from the logic layer leaves the handler unchanged.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.inventory.LogicTransferOrder;
import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.transferOrder.TransferOrderRest;
import com.dortevia.rest.data.transferOrder.TransferOrderSearchParamsRest;
import com.dortevia.rest.data.transferOrder.TransferOrderSearchRest;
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

@RestController
@RequestMapping(value = "/transfer-orders")
public class ControllerTransferOrder extends RestModule
{
  /**
   * Set once by the constructor, and every handler below delegates to this same instance.
   */
  private final LogicTransferOrder logicTransferOrder;

  @Autowired
  public ControllerTransferOrder(LogicTransferOrder logicTransferOrder)
  {
    this.logicTransferOrder = logicTransferOrder;
  }
  
  /**
   * xoId must parse as an int; a non-numeric path segment fails Spring's conversion before the
   * handler is entered.
   */
  @GetMapping("{xoId}/memos")
  public List<MemoRest> getMemoList(@PathVariable int xoId) throws FBException
  {
    return logicTransferOrder.getMemoListRest(xoId);
  }
  
  @GetMapping("{xoId}/memos/{memoId}")
  public MemoRest getMemo(@PathVariable int xoId, @PathVariable int memoId) throws FBException
  {
    return logicTransferOrder.getMemoRest(xoId, memoId);
  }

  @DeleteMapping("{xoId}/memos/{memoId}")
  public void deleteMemo(@PathVariable int xoId, @PathVariable int memoId) throws FBException
  {
    logicTransferOrder.deleteMemoRest(xoId, memoId);
  }
  
  /**
   * Updates reuse POST on the memo's own path, while POST on the memos collection creates a new
   * memo. Both the order id and the memo id are passed so the logic layer receives the pair.
   */
  @PostMapping("{xoId}/memos/{memoId}")
  public MemoRest updateMemo(@PathVariable int xoId, @PathVariable int memoId, @RequestBody MemoRest memoRest) throws FBException
  {
    return logicTransferOrder.updateMemoRest(xoId, memoId, memoRest);
  }
  
  @PostMapping("{xoId}/memos")
  public MemoRest createMemo(@PathVariable int xoId, @RequestBody MemoRest memoRest) throws FBException
  {
    return logicTransferOrder.createMemoRest(xoId, memoRest);
  }
  
  /**
   * Search filters are bound from query parameters onto params. The only value taken from the
   * optional body is its custom field list; with no body, body is null and params is used exactly
   * as bound.
   */
  @GetMapping("")
  public SearchResultsRest<TransferOrderSearchRest> getTransferOrderList(TransferOrderSearchParamsRest params,
                                                                         @RequestBody(required = false) TransferOrderSearchParamsRest body) throws FBRestException
  {
    // Overwrites whatever custom field list the query binding set with the body's value.
    if (body != null) params.setCustomFieldList(body.getCustomFieldList());
    return logicTransferOrder.getToSearchListRest(params);
  }
  
  @GetMapping("{id}")
  public TransferOrderRest getTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.getTransferOrderRest(id);
  }
  
  /**
   * A request for /transfer-orders/next-number reaches this handler rather than getTransferOrder
   * because Spring prefers a literal path segment over the {id} pattern.
   */
  @GetMapping("next-number")
  public NextOrderNumberRest getNextTransferOrderNumber() throws FBException
  {
    return logicTransferOrder.getNextTransferOrderNumberRest();
  }
  
  @PostMapping("")
  public TransferOrderRest createTransferOrder(@RequestBody TransferOrderRest toRest) throws FBException, FbiException
  {
    return logicTransferOrder.createTransferOrderRest(toRest);
  }
  
  @PostMapping("{id}")
  public TransferOrderRest updateTransferOrder(@PathVariable int id, @RequestBody TransferOrderRest toRest) throws FBException, FbiException
  {
    return logicTransferOrder.updateTransferOrderRest(id, toRest);
  }

  /**
   * The request, issue, unissue, unrequest, void and close-short actions each take only the order
   * id and read no body. Each returns the TransferOrderRest the logic layer hands back after the
   * change.
   */
  @PostMapping("{id}/request")
  public TransferOrderRest requestTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.requestToRest(id);
  }
  
  @PostMapping("{id}/issue")
  public TransferOrderRest issueTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.issueTransferOrderRest(id);
  }
  
  @PostMapping("{id}/unissue")
  public TransferOrderRest unissueTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.unissueToRest(id);
  }
  
  @PostMapping("{id}/unrequest")
  public TransferOrderRest unrequestTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.unrequestToRest(id);
  }
  
  /**
   * Unlike the action endpoints, deletion returns void, so no response body is written.
   */
  @DeleteMapping("{id}")
  public void deleteTransferOrder(@PathVariable int id) throws FBException
  {
    logicTransferOrder.deleteToRest(id);
  }
  
  @PostMapping("{id}/void")
  public TransferOrderRest voidTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.voidToRest(id);
  }
  
  @PostMapping("{id}/close-short")
  public TransferOrderRest closeShortTransferOrder(@PathVariable int id) throws FBException, FbiException
  {
    return logicTransferOrder.closeShortToRest(id);
  }
}
