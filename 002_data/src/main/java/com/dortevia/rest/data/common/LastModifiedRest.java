/*
 * Records who last changed something and when, as a mutable bean with an empty constructor for
 * deserialization and a two-argument one for direct use.
 */
package com.dortevia.rest.data.common;

import java.util.Date;

public class LastModifiedRest {

    private String username;
    private Date dateLastModified;

    public LastModifiedRest() {
    }

    public LastModifiedRest(String username, Date dateLastModified) {
        this.username = username;
        this.dateLastModified = dateLastModified;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }
}
