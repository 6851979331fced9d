/*
 * Repository for Item with Long ids; every query comes from ElementRepository.
 */
package com.belnoro.server.example;

import com.belnoro.server.persistence.repositories.ElementRepository;

public interface ItemRepository extends ElementRepository<Item, Long> {

}
