package com.dortevia.rest.data.workOrder;

import com.dortevia.fbdata.manufacturing.WoInstructionFpo;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One step of a work order, taken from an instruction of its BOM.
 */
@Getter
@Setter
@NoArgsConstructor
public class WorkOrderStepRest {
    private int id;
    private String name;
    private String description;

    public WorkOrderStepRest(WoInstructionFpo instruction) {
        this.id = instruction.getId();
        this.name = instruction.getName();
        this.description = instruction.getDescription();
    }
}
