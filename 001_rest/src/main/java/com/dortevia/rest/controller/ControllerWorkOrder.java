/*
 * Maps /work-orders to LogicWorkOrder for searching, reading, updating and fulfilling work orders,
 * adding items to them, and managing their memos. Each handler turns path variables, query
 * parameters and bodies into one call on the logic instance set at construction and returns what
 * that call yields. No endpoint here creates or deletes a work order itself. Exceptions from the
 * logic layer leave the handler unchanged.
 */
package com.dortevia.rest.controller;

import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.modules.logic.manufacturing.LogicWorkOrder;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.workOrder.WorkOrderFulfillRequestRest;
import com.dortevia.rest.data.workOrder.WorkOrderItemRest;
import com.dortevia.rest.data.workOrder.WorkOrderRest;
import com.dortevia.rest.data.workOrder.WorkOrderSearchParamsRest;
import com.dortevia.rest.data.workOrder.WorkOrderSearchRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/work-orders")
public class ControllerWorkOrder extends RestModule
{
  private final LogicWorkOrder logicWorkOrder;
  
  @Autowired
  public ControllerWorkOrder(LogicWorkOrder logicWorkOrder)
  {
    this.logicWorkOrder = logicWorkOrder;
  }
  
  /**
   * Filters bind from query parameters. When a body is present, its custom field list is copied
   * onto params, overriding any list bound from the query.
   */
  @GetMapping("")
  public SearchResultsRest<WorkOrderSearchRest> getWorkOrderList(WorkOrderSearchParamsRest params,
                                                                 @RequestBody(required = false) WorkOrderSearchParamsRest body) throws FBRestException
  {
    if (body != null) params.setCustomFieldList(body.getCustomFieldList());
    return logicWorkOrder.getWoSearchListRest(params);
  }
  
  /**
   * includeSteps defaults to false. GET /work-orders/5 asks the logic layer for order 5 with
   * false, while GET /work-orders/5?includeSteps=true passes true.
   */
  @GetMapping("{woId}")
  public WorkOrderRest getWorkOrder(@PathVariable int woId,
                                    @RequestParam(name = "includeSteps", defaultValue = "false") boolean includeSteps) throws FBException
  {
    return logicWorkOrder.getWorkOrderForRest(woId, includeSteps);
  }
  
  /**
   * Declares FBRestException rather than FBException. The request body supplies the fulfilment
   * input, and the handler returns the WorkOrderRest produced by the logic layer.
   */
  @PostMapping("{woId}/fulfill")
  public WorkOrderRest fulfillWorkOrder(@PathVariable int woId, @RequestBody WorkOrderFulfillRequestRest request) throws FBRestException
  {
    return logicWorkOrder.fulfillWorkOrderForRest(woId, request);
  }
  
  /**
   * POST to the order id updates the order from the body, whereas the fulfill and items sub-paths
   * each drive a narrower change.
   */
  @PostMapping("{woId}")
  public WorkOrderRest updateWorkOrder(@PathVariable int woId, @RequestBody WorkOrderRest woRest) throws FBException
  {
    return logicWorkOrder.updateWorkOrderForRest(woId, woRest);
  }
  
  /**
   * Memos follow the same pattern as transfer orders and vendors. GET and POST on the collection
   * list and create memos; GET, POST and DELETE on a memo id read, update and remove one.
   */
  @GetMapping("{woId}/memos")
  public List<MemoRest> getMemoList(@PathVariable int woId) throws FBException
  {
    return logicWorkOrder.getMemoListRest(woId);
  }
  
  @GetMapping("{woId}/memos/{memoId}")
  public MemoRest getMemo(@PathVariable int woId, @PathVariable int memoId) throws FBException
  {
    return logicWorkOrder.getMemoRest(woId, memoId);
  }
  
  @DeleteMapping("{woId}/memos/{memoId}")
  public void deleteMemo(@PathVariable int woId, @PathVariable int memoId) throws FBException
  {
    logicWorkOrder.deleteMemoRest(woId, memoId);
  }
  
  @PostMapping("{woId}/memos/{memoId}")
  public MemoRest updateMemo(@PathVariable int woId, @PathVariable int memoId, @RequestBody MemoRest memoRest) throws FBException
  {
    return logicWorkOrder.updateMemoRest(woId, memoId, memoRest);
  }
  
  @PostMapping("{woId}/memos")
  public MemoRest createMemo(@PathVariable int woId, @RequestBody MemoRest memoRest) throws FBException
  {
    return logicWorkOrder.createMemoRest(woId, memoRest);
  }
  
  /**
   * Adds the item from the body to the given order and returns a WorkOrderRest for the order
   * rather than the item alone.
   */
  @PostMapping("{woId}/items")
  public WorkOrderRest addWorkOrderItem(@PathVariable int woId, @RequestBody WorkOrderItemRest itemRest) throws FBException
  {
    return logicWorkOrder.addWorkOrderItemForRest(woId, itemRest);
  }
}
