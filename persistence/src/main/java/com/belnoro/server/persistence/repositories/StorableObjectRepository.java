/*
 * Base for the repositories shown here, inheriting JpaRepository's save, find, delete, paging and
 * sorting operations.
 */
package com.belnoro.server.persistence.repositories;

import com.belnoro.server.persistence.entities.StorableObject;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StorableObjectRepository<ENTITY extends StorableObject, KEY> extends JpaRepository<ENTITY, KEY> {

}
