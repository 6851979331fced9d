/*
 * Root mapped superclass for stored types; it adds Serializable and declares no fields.
 */
package com.belnoro.server.persistence.entities;

import jakarta.persistence.MappedSuperclass;

import java.io.Serializable;

@MappedSuperclass
public abstract class StorableObject implements Serializable {

    private static final long serialVersionUID = -1970793809414070930L;

}
