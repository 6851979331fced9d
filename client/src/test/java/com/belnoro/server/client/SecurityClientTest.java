/*
 * Starts a JDK HttpServer on a free loopback port before each test, then drives the SecurityClient
 * bean from a small Spring context against it. The login handler records each request body and
 * issues "token-N", where N is the number of logins so far. The /api handler echoes the method,
 * URI and body. It answers 200 only when the Authorization header is "Bearer " plus the newest
 * token and refuseAll is off. The fields below are written by handler threads and read by the test
 * thread, so they use concurrent or volatile types.
 */
package com.belnoro.server.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.belnoro.rest.exceptions.NotAuthorizedException;
import com.belnoro.server.client.exceptions.NoJwtFoundException;
import com.belnoro.server.security.model.AuthRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * Runs SecurityClient against a stand-in REST server on 127.0.0.1: the login path answers with a new
 * token each time, and /api accepts only the newest token.
 */
class SecurityClientTest {
    /**
     * Each login's raw JSON body; its size numbers the tokens and counts the renewals the client
     * made.
     */
    private final List<String> logins = new CopyOnWriteArrayList<>();
    /**
     * Counts /api requests, so a test can tell one retry from several.
     */
    private final AtomicInteger apiCalls = new AtomicInteger();
    /**
     * Written by the login handler and overwritten by a test to revoke the current token; read by
     * the /api handler.
     */
    private volatile String validToken;
    /**
     * When true, /api answers 401 whatever token is sent.
     */
    private volatile boolean refuseAll;
    private HttpServer server;
    private String target;

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth/public/login", exchange -> {
            logins.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // The first login yields "token-1" and the second "token-2"; only the latest one
            // passes /api.
            validToken = "token-" + logins.size();
            exchange.getResponseHeaders().add("Authorization", validToken);
            respond(exchange, 200, "");
        });
        // Answers 200 without an Authorization header, so a login here must end in
        // NoJwtFoundException.
        server.createContext("/auth/bare", exchange -> respond(exchange, 200, ""));
        server.createContext("/api", exchange -> {
            apiCalls.incrementAndGet();
            final String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            final boolean accepted = ("Bearer " + validToken).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            // The echo is "METHOD URI body", e.g. "GET /api/items?page=2 " with a trailing space
            // when the body is empty.
            respond(exchange, refuseAll || !accepted ? 401 : 200,
                    exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        });
        server.start();
        // Base URL only; each call passes its path separately.
        target = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(UTF_8);
        // With HttpServer, a length of 0 would mean a chunked body, so an empty answer is sent as
        // -1, meaning no body at all.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void withClient(Consumer<SecurityClient> test) {
        // Jackson auto-configuration plus the two client beans are all the context holds; the
        // jwt.user credentials are what the verb methods log in with, as the login body check
        // below shows.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration.class))
                .withUserConfiguration(ServerUrlConstructor.class, SecurityClient.class)
                .withPropertyValues("jwt.user=service", "jwt.password=secret")
                .run(context -> test.accept(context.getBean(SecurityClient.class)));
    }

    @Test
    void getJwtPostsTheCredentialsAndNeedsAnAuthorizationHeader() {
        withClient(client -> {
            assertThat(client.getJwt(target, "ann", "pw")).isEqualTo("token-1");
            try {
                // Compared as JSON trees, so field order and spacing in the posted body don't
                // matter.
                assertThat(new ObjectMapper().readTree(logins.get(0)))
                        .isEqualTo(new ObjectMapper().readTree("{\"username\":\"ann\",\"password\":\"pw\"}"));
            } catch (IOException e) {
                // readTree throws a checked IOException, which a Consumer lambda can't pass on.
                throw new IllegalStateException(e);
            }
            // This overload takes the login path explicitly, so it can point at the handler that
            // omits the header.
            assertThatThrownBy(() -> client.getJwt(target, "/auth/bare", new AuthRequest("ann", "pw")))
                    .isInstanceOf(NoJwtFoundException.class);
        });
    }

    @Test
    void eachVerbSendsItsBodyWithTheBearerTokenOfOneLogin() {
        withClient(client -> {
            assertThat(client.get(target, "/api/items", Map.of("page", 2), null).readEntity(String.class))
                    .isEqualTo("GET /api/items?page=2 ");
            assertThat(client.post(target, "/api/items", "{\"a\":1}").readEntity(String.class)).isEqualTo("POST /api/items {\"a\":1}");
            assertThat(client.put(target, "/api/items/1", "{\"a\":2}").readEntity(String.class)).isEqualTo("PUT /api/items/1 {\"a\":2}");
            assertThat(client.patch(target, "/api/items/1", "{\"a\":3}").readEntity(String.class)).isEqualTo("PATCH /api/items/1 {\"a\":3}");
            assertThat(client.delete(target, "/api/items/1").readEntity(String.class)).isEqualTo("DELETE /api/items/1 ");
            // Five calls, one login: the token from the first call is reused while /api accepts
            // it.
            assertThat(logins).hasSize(1);
            assertThat(logins.get(0)).contains("\"service\"");
        });
    }

    @Test
    void refusedTokenIsRenewedAtTheLoginPathAndRetriedOnce() {
        withClient(client -> {
            // Logs in once, as token-1.
            client.get(target, "/api/items");
            validToken = "revoked";
            // The revoked token gets a 401, the client logs in again (token-2) and retries, so the
            // caller sees 200.
            assertThat(client.post(target, "/api/items", "{}").getStatus()).isEqualTo(200);
            assertThat(logins).hasSize(2);

            refuseAll = true;
            apiCalls.set(0);
            // Renewal also fails here: login 3, one retry, then a second 401 surfaces as
            // NotAuthorizedException.
            assertThatThrownBy(() -> client.put(target, "/api/items/1", "{}")).isInstanceOf(NotAuthorizedException.class);
            // Two calls prove the request is retried exactly once, not looped.
            assertThat(apiCalls).hasValue(2);
            assertThat(logins).hasSize(3);
        });
    }
}
