/*
 * Keeps a concurrent map from username to a concurrent set of organization names. addUser fills
 * it, and every lookup wraps stored names as IUserOrganization lambdas. Lookup by UID reuses
 * lookup by username, so the two give the same result for the same string.
 */
package com.belnoro.server.example;

import com.belnoro.server.security.IUserOrganizationProvider;
import com.belnoro.server.security.model.IUserOrganization;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * The caller's organizations, kept in memory; a user's UID is its username.
 */
@Service
public class InMemoryUserOrganizationProvider implements IUserOrganizationProvider<IUserOrganization> {
    private final Map<String, Set<String>> organizationsByUser = new ConcurrentHashMap<>();

    public void addUser(String username, String organization) {
        // The set is created once per user; adding the same organization twice leaves one entry.
        organizationsByUser.computeIfAbsent(username, user -> ConcurrentHashMap.newKeySet()).add(organization);
    }

    @Override
    public IUserOrganization findByName(String name) {
        // Any name is accepted, with no check that it was ever added.
        return () -> name;
    }

    @Override
    public Collection<IUserOrganization> findByUsername(String username) {
        // An unknown user gets an empty list, and the order follows the set's unspecified
        // iteration order.
        return organizationsByUser.getOrDefault(username, Set.of()).stream().map(this::findByName).toList();
    }

    @Override
    public Collection<IUserOrganization> findByUserUID(String uid) {
        return findByUsername(uid);
    }
}
