/*
 * Carries one unit-of-measure conversion as a plain bean that a serializer can fill through the
 * empty constructor and setters. The second constructor copies an existing UOMConversion into it,
 * flattening the target unit into an id, name and code reference and wrapping the conversion's
 * factor and multiply values each in a Quantity.
 */
package com.dortevia.rest.data.uom;

import com.evnt.util.Quantity;
import com.dortevia.fbo.UOMConversion;
import com.dortevia.rest.data.common.ReferenceObjectAbbreviationRest;

public class UomConversionRest {

   private int id;
   private String description;
   private ReferenceObjectAbbreviationRest targetUom;
   private Quantity divisor;
   private Quantity multiplier;

   public UomConversionRest() {
   }

   public UomConversionRest(UOMConversion uomConversion) {
      this.id = uomConversion.getId();
      this.description = uomConversion.getDescription();
      // The reference is built from the conversion's target unit id, name and code; no source-unit
      // reference is kept on this object.
      this.targetUom = new ReferenceObjectAbbreviationRest(uomConversion.getToUOMID(),
         uomConversion.getToUomName(), uomConversion.getToUOMCode());
      // The entity's factor value is exposed as divisor and its multiply value as multiplier, so
      // the JSON names differ from the entity's accessor names.
      this.divisor = new Quantity(uomConversion.getFactor());
      this.multiplier = new Quantity(uomConversion.getMultiply());
   }

   public int getId() {
      return this.id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public ReferenceObjectAbbreviationRest getTargetUom() {
      return this.targetUom;
   }

   public void setTargetUom(ReferenceObjectAbbreviationRest targetUom) {
      this.targetUom = targetUom;
   }

   public Quantity getDivisor() {
      return this.divisor;
   }

   public void setDivisor(Quantity divisor) {
      this.divisor = divisor;
   }

   public Quantity getMultiplier() {
      return this.multiplier;
   }

   public void setMultiplier(Quantity multiplier) {
      this.multiplier = multiplier;
   }
}
