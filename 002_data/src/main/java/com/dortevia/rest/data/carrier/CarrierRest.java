/*
 * Carries a carrier's id and name plus an optional service, which is held as a nested
 * ReferenceObjectRest and serialized as such. The flat serviceId and serviceName accessors are
 * hidden from Jackson and work through that object. The getters give -1 or null when no service is
 * set, and the setters create an empty service on first write.
 */
package com.dortevia.rest.data.carrier;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dortevia.rest.data.common.ReferenceObjectRest;

public class CarrierRest {

    private int id;
    private String name;

    /**
     * Stays null unless it is given by the four-argument constructor, by setService, or by one of
     * the flat setters through checkService.
     */
    private ReferenceObjectRest service;

    public CarrierRest() {
    }

    public CarrierRest(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CarrierRest(int id, String name, int serviceId, String serviceName) {
        this(id, name);
        this.service = new ReferenceObjectRest(serviceId, serviceName);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReferenceObjectRest getService() {
        return service;
    }

    public void setService(ReferenceObjectRest service) {
        this.service = service;
    }

    /**
     * Hidden from JSON so the id appears only inside the nested service object. With no service it
     * returns -1 instead of throwing, so a missing service reads as -1.
     */
    @JsonIgnore
    public int getServiceId() {
        if (service == null) {
            return -1;
        }
        return service.getId();
    }

    /**
     * Creates the service first if needed, so this works on a bean built with the two-argument
     * constructor.
     */
    @JsonIgnore
    public void setServiceId(int serviceId) {
        checkService();
        this.service.setId(serviceId);
    }


    /**
     * Returns null both when no service is set and when the service has no name.
     */
    @JsonIgnore
    public String getServiceName() {
        if (service == null) {
            return null;
        }
        return service.getName();
    }

    @JsonIgnore
    public void setServiceName(String serviceName) {
        checkService();
        service.setName(serviceName);
    }

    /**
     * Lazily creates one shared service, so setServiceId followed by setServiceName fill the same
     * object rather than replacing it.
     */
    private void checkService() {
        if (this.service == null) {
            this.service = new ReferenceObjectRest();
        }
    }

}
