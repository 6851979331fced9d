package com.belnoro.server.security.model;

/**
 * The login body: the credentials a client posts to obtain a JWT.
 */
public record AuthRequest(String username, String password) {
}
