/*
 * Lists teams of type T by user or by organization. It also assigns a user to one or more named
 * teams within an organization.
 */
package com.belnoro.server.security;

import com.belnoro.server.security.model.IUserTeam;

import java.util.Collection;

public interface IUserTeamProvider<T extends IUserTeam> {

    Collection<T> findByUser(String username);

    Collection<T> findByOrganization(String organization);

    T assign(String username, String organization, String... teams);

}
