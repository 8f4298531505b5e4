/*
 * Builds the full response view of a work order from the work-order entity, its optional details,
 * a location group reference chosen by the caller and an optional instruction list. The
 * constructor turns ids into id-name references through constants and the shared cache lists,
 * copies the counts, cost, note and dates, and takes the assigned users and the MO item
 * description from the details. Every work-order item and instruction is converted by the
 * WorkOrderItemRest and WorkOrderStepRest constructors. Assigned users and steps stay null when
 * their source is absent, and hasAssignedUserList and hasStepList report whether those lists were
 * ever set.
 */
package com.dortevia.rest.data.workOrder;

import com.evnt.common.CacheListType;
import com.evnt.util.Money;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.misc.CalCategoryFpo;
import com.dortevia.fbdata.sales.CustomerSearchImpl;
import com.dortevia.fbo.Location;
import com.dortevia.fbo.User;
import com.dortevia.fbo.impl.wo.WoDetails;
import com.dortevia.fbo.wo.WO;
import com.dortevia.rest.data.common.LastModifiedRest;
import com.dortevia.rest.data.common.ReferenceObjectRest;
import com.dortevia.sdk.constants.pick.PriorityConst;
import com.dortevia.sdk.constants.wo.WOStatusConst;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class WorkOrderRest {

   private int id;
   private String number;
   /**
    * Only the status name is kept, not its id; the field stays null when the work order has no
    * status.
    */
   private String status;
   private ReferenceObjectRest moItem;
   private ReferenceObjectRest location;
   private ReferenceObjectRest locationGroup;
   private ReferenceObjectRest customer;
   /**
    * Serialized under the JSON name class, which Java cannot use as a field name.
    */
   @JsonProperty("class")
   private ReferenceObjectRest qbClass;
   private ReferenceObjectRest category;
   /**
    * Serialized as priority and holds only the priority constant's name.
    */
   @JsonProperty("priority")
   private String priorityName;

   /**
    * Primitive ints copied from the work order as they come; they read as zero when never set.
    */
   private int quantityOrdered;
   private int quantityTarget;
   private int quantityScrapped;
   private Money cost;
   private String note;
   private Date dateCreated;
   private Date dateScheduled;
   private Date dateScheduledToStart;
   private Date dateStarted;
   private Date dateFinished;
   /**
    * Pairs the user name of the work order's user with its last-modified date.
    */
   private LastModifiedRest lastModified;

   /**
    * Null until the constructor finds assigned users in the details or a setter runs;
    * hasAssignedUserList reports which case holds.
    */
   @JsonProperty("assignedUsers")
   private List<ReferenceObjectRest> assignedUserList;
   @JsonProperty("woItems")
   private List<WorkOrderItemRest> woItemList;
   /**
    * Its getter does not create a list, so this stays null when no instruction list was given to
    * the constructor.
    */
   @JsonProperty("steps")
   private List<WorkOrderStepRest> stepList;

   public WorkOrderRest() {
   }

   /**
    * woDetails and instructionList may be null and only leave the fields drawn from them unset, wo
    * is dereferenced directly, and locationGroup is stored as given, null included.
    */
   public WorkOrderRest(WO wo, WoDetails woDetails, ReferenceObjectRest locationGroup, List<WoInstructionFpo> instructionList) {
      this.id = wo.getID();
      this.number = wo.getNum();

      WOStatusConst statusConst = wo.getStatus();
      if(statusConst != null) {
         this.status = statusConst.getName();
      }

      this.locationGroup = locationGroup;
      Location woLocation = wo.getLocation();
      // Location ids of zero or below are treated as no location, even when a Location object is
      // present.
      if(woLocation != null && woLocation.getLocationID() > 0) {
         this.location = new ReferenceObjectRest(woLocation.getLocationID(), woLocation.getName());
      }

      // Looks the priority up by id among the PriorityConst constants; when getConstant returns
      // null the priority name stays null.
      PriorityConst priorityConst = PriorityConst.getConstant(wo.getPriorityID());
      if(priorityConst != null) {
         this.priorityName = priorityConst.getName();
      }

      // Category ids of zero or below skip the cache; the reference takes its id from the cached
      // entry rather than from the work order.
      int calCategoryId = wo.getCalCategoryId();
      if(calCategoryId > 0) {
         CalCategoryFpo calCategoryFpo = CacheListType.CALENDAR_CATEGORY.getFbData(calCategoryId);
         if(calCategoryFpo != null) {
            this.category = new ReferenceObjectRest(calCategoryFpo.getId(), calCategoryFpo.getName());
         }
      }

      // Unlike part and category lookups, the customer id goes to the cache without a positive
      // check; a cache miss leaves customer null.
      CustomerSearchImpl customerSearch = CacheListType.CUSTOMER.getFbData(wo.getCustomerID());
      if(customerSearch != null) {
         this.customer = new ReferenceObjectRest(wo.getCustomerID(), customerSearch.getName());
      }

      // The class name comes from the work order itself, not a cache, and ids of zero or below
      // leave qbClass null.
      if(wo.getQbClassID() > 0) {
         this.qbClass = new ReferenceObjectRest(wo.getQbClassID(), wo.getQbClass());
      }

      this.quantityOrdered = wo.getQtyOrdered();
      this.quantityTarget = wo.getQtyTarget();
      this.quantityScrapped = wo.getQtyScrapped();

      int moItemId = wo.getMoItemID();
      if(moItemId > 0) {
         // the MO item description comes from the work order details
         String moItemDescription = woDetails != null ? woDetails.getBomName() : null;
         // The MO item id is set even without details, with a null name; for example moItemId 5
         // and null details give a reference with id 5 and both texts null.
         this.moItem = new ReferenceObjectRest(moItemId, null, moItemDescription);
      }

      this.cost = wo.getCost();
      this.note = wo.getNote();
      this.dateCreated = wo.getDateCreated();
      this.dateScheduled = wo.getDateScheduled();
      this.dateScheduledToStart = wo.getDateScheduledToStart();
      this.dateStarted = wo.getDateStarted();
      this.dateFinished = wo.getDateFinished();

      // lastModified is always created, even when the work order has no user; then only the user
      // name inside it is null.
      User woUser = wo.getUser();
      this.lastModified = new LastModifiedRest(
         woUser != null ? woUser.getUserName() : null,
         wo.getDateLastModified()
      );

      // Assigned users need both details and a non-null list from them; otherwise the field stays
      // null and hasAssignedUserList returns false.
      if(woDetails != null) {
         List<User> woUserList = woDetails.getAssignedUserList();
         if(woUserList != null) {
            this.assignedUserList = woUserList.stream()
               .map(WorkOrderRest::toUserReference)
               .collect(Collectors.toList());
         }
      }

      // Items are converted in the order getItems returns them, each through WorkOrderItemRest,
      // which in turn converts that item's consume items.
      this.woItemList = wo.getItems().stream()
         .map(WorkOrderItemRest::new)
         .collect(Collectors.toList());

      // An empty instruction list yields an empty step list, which hasStepList reports as present;
      // only a null list leaves steps absent.
      if(instructionList != null) {
         this.stepList = instructionList.stream()
            .map(WorkOrderStepRest::new)
            .collect(Collectors.toList());
      }
   }

   /**
    * Builds a user reference with the user id, the user name in the second slot and the full name
    * as description. Null name parts become empty strings and trim removes the leftover space and
    * any outer whitespace: a first name with a null last name gives "first " and then "first", and
    * both null give an empty string, not null.
    */
   private static ReferenceObjectRest toUserReference(User user) {
      String firstName = user.getFirstName() == null ? "" : user.getFirstName();
      String lastName = user.getLastName() == null ? "" : user.getLastName();
      String fullName = (firstName + " " + lastName).trim();
      return new ReferenceObjectRest(user.getID(), user.getUserName(), fullName);
   }

   public int getId() {
      return this.id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getNumber() {
      return this.number;
   }

   public void setNumber(String number) {
      this.number = number;
   }

   public String getStatus() {
      return this.status;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public ReferenceObjectRest getMoItem() {
      return this.moItem;
   }

   public void setMoItem(ReferenceObjectRest moItem) {
      this.moItem = moItem;
   }

   public ReferenceObjectRest getLocation() {
      return this.location;
   }

   public void setLocation(ReferenceObjectRest location) {
      this.location = location;
   }

   public ReferenceObjectRest getLocationGroup() {
      return this.locationGroup;
   }

   public void setLocationGroup(ReferenceObjectRest locationGroup) {
      this.locationGroup = locationGroup;
   }

   public ReferenceObjectRest getCustomer() {
      return this.customer;
   }

   public void setCustomer(ReferenceObjectRest customer) {
      this.customer = customer;
   }

   public ReferenceObjectRest getQbClass() {
      return this.qbClass;
   }

   public void setQbClass(ReferenceObjectRest qbClass) {
      this.qbClass = qbClass;
   }

   public ReferenceObjectRest getCategory() {
      return this.category;
   }

   public void setCategory(ReferenceObjectRest category) {
      this.category = category;
   }

   public String getPriorityName() {
      return this.priorityName;
   }

   public void setPriorityName(String priorityName) {
      this.priorityName = priorityName;
   }

   public int getQuantityOrdered() {
      return this.quantityOrdered;
   }

   public void setQuantityOrdered(int quantityOrdered) {
      this.quantityOrdered = quantityOrdered;
   }

   public int getQuantityTarget() {
      return this.quantityTarget;
   }

   public void setQuantityTarget(int quantityTarget) {
      this.quantityTarget = quantityTarget;
   }

   public int getQuantityScrapped() {
      return this.quantityScrapped;
   }

   public void setQuantityScrapped(int quantityScrapped) {
      this.quantityScrapped = quantityScrapped;
   }

   public Money getCost() {
      return this.cost;
   }

   public void setCost(Money cost) {
      this.cost = cost;
   }

   public String getNote() {
      return this.note;
   }

   public void setNote(String note) {
      this.note = note;
   }

   public Date getDateCreated() {
      return this.dateCreated;
   }

   public void setDateCreated(Date dateCreated) {
      this.dateCreated = dateCreated;
   }

   public Date getDateScheduled() {
      return this.dateScheduled;
   }

   public void setDateScheduled(Date dateScheduled) {
      this.dateScheduled = dateScheduled;
   }

   public Date getDateScheduledToStart() {
      return this.dateScheduledToStart;
   }

   public void setDateScheduledToStart(Date dateScheduledToStart) {
      this.dateScheduledToStart = dateScheduledToStart;
   }

   public Date getDateStarted() {
      return this.dateStarted;
   }

   public void setDateStarted(Date dateStarted) {
      this.dateStarted = dateStarted;
   }

   public Date getDateFinished() {
      return this.dateFinished;
   }

   public void setDateFinished(Date dateFinished) {
      this.dateFinished = dateFinished;
   }

   public LastModifiedRest getLastModified() {
      return this.lastModified;
   }

   public void setLastModified(LastModifiedRest lastModified) {
      this.lastModified = lastModified;
   }

   /**
    * True when the constructor or a setter supplied a list, and also after any call to
    * getAssignedUserList, which creates one.
    */
   public boolean hasAssignedUserList() {
      return this.assignedUserList != null;
   }

   /**
    * Replaces null with an empty list and stores it, so calling this makes hasAssignedUserList
    * true from then on.
    */
   public List<ReferenceObjectRest> getAssignedUserList() {
      if(this.assignedUserList == null) {
         this.assignedUserList = new ArrayList<>();
      }
      return this.assignedUserList;
   }

   public void setAssignedUserList(List<ReferenceObjectRest> assignedUserList) {
      this.assignedUserList = assignedUserList;
   }

   /**
    * Creates and stores an empty list on first read, so callers can add items without a null
    * check.
    */
   public List<WorkOrderItemRest> getWoItemList() {
      if(this.woItemList == null) {
         this.woItemList = new ArrayList<>();
      }
      return this.woItemList;
   }

   public void setWoItemList(List<WorkOrderItemRest> woItemList) {
      this.woItemList = woItemList;
   }

   public boolean hasStepList() {
      // Check the null or the list might not have been set.
      return this.stepList != null;
   }

   /**
    * Unlike the other list getters, this returns null when no steps were set, so callers reading
    * steps must handle null or check hasStepList first.
    */
   public List<WorkOrderStepRest> getStepList() {
      return this.stepList;
   }

   public void setStepList(List<WorkOrderStepRest> stepList) {
      this.stepList = stepList;
   }
}
