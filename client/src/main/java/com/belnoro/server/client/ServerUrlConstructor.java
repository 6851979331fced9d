/*
 * Supplies the fixed login path that SecurityClient's default getJwt overloads post credentials
 * to.
 */
package com.belnoro.server.client;

import org.springframework.stereotype.Component;

@Component
public class ServerUrlConstructor {

    public String getJwt() {
        return "/auth/public/login";
    }
}
