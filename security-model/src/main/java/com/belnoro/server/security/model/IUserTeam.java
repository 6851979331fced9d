/*
 * Minimal view of a team, giving its name and its organization.
 */
package com.belnoro.server.security.model;

public interface IUserTeam {

    String getName();

    IUserOrganization getOrganization();
}
