/*
 * Minimal view of an organization that exposes only its name.
 */
package com.belnoro.server.security.model;

public interface IUserOrganization {

    String getName();

}
