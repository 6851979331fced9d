/*
 * Narrows CreatedElementProvider to entities extending Element<KEY> backed by an
 * ElementRepository, adding only a constructor that passes the repository up.
 */
package com.belnoro.server.providers;

import com.belnoro.server.persistence.entities.Element;
import com.belnoro.server.persistence.repositories.ElementRepository;

public abstract class ElementProvider<ENTITY extends Element<KEY>, KEY, REPOSITORY extends ElementRepository<ENTITY, KEY>>
        extends CreatedElementProvider<ENTITY, KEY, REPOSITORY> {

    protected ElementProvider(REPOSITORY repository) {
        super(repository);
    }
}
