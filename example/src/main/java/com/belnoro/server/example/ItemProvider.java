/*
 * Gives ElementProvider's operations for Item through the ItemRepository that Spring injects.
 */
package com.belnoro.server.example;

import com.belnoro.server.providers.ElementProvider;

import org.springframework.stereotype.Service;

@Service
public class ItemProvider extends ElementProvider<Item, Long, ItemRepository> {

    public ItemProvider(ItemRepository repository) {
        super(repository);
    }
}
