/*
 * Restricts repositories to Element entities whose id type equals the repository key.
 */
package com.belnoro.server.persistence.repositories;

import com.belnoro.server.persistence.entities.Element;

public interface ElementRepository<ENTITY extends Element<KEY>, KEY> extends CreatedElementRepository<ENTITY, KEY> {

}
