/*
 * Forms the top of a fulfillment request: finished-good lines, raw-good groups and a split flag.
 * Both list getters create and store an empty list on first read.
 */
package com.dortevia.rest.data.workOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Object used to create work order fulfillment requests.
 */
public class WorkOrderFulfillRequestRest {

   private List<WorkOrderFulfillFinishedGoodRest> finishedGoods;
   private List<WorkOrderFulfillRawGoodRest> rawGoods;
   private boolean splitWorkOrder;

   public List<WorkOrderFulfillFinishedGoodRest> getFinishedGoods() {
      if (this.finishedGoods == null) {
         this.finishedGoods = new ArrayList<>();
      }
      return this.finishedGoods;
   }

   public void setFinishedGoods(List<WorkOrderFulfillFinishedGoodRest> finishedGoods) {
      this.finishedGoods = finishedGoods;
   }

   /**
    * Calling getRawGoods first makes this return true, because that getter replaces a null list
    * with an empty one; asked beforehand, it separates raw goods never sent from raw goods sent as
    * an empty list.
    */
   public boolean hasRawGoods() {
      return rawGoods != null;
   }

   public List<WorkOrderFulfillRawGoodRest> getRawGoods() {
      if (this.rawGoods == null) {
         this.rawGoods = new ArrayList<>();
      }
      return this.rawGoods;
   }

   public void setRawGoods(List<WorkOrderFulfillRawGoodRest> rawGoods) {
      this.rawGoods = rawGoods;
   }

   public boolean isSplitWorkOrder() {
      return this.splitWorkOrder;
   }

   public void setSplitWorkOrder(boolean splitWorkOrder) {
      this.splitWorkOrder = splitWorkOrder;
   }
}
