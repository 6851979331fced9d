package com.belnoro.server.client;

import com.belnoro.rest.client.Header;
import com.belnoro.rest.client.RequestHeader;
import com.belnoro.rest.client.ResponseHeader;
import com.belnoro.rest.client.RestGenericClient;
import com.belnoro.rest.exceptions.EmptyResultException;
import com.belnoro.rest.exceptions.InvalidResponseException;
import com.belnoro.rest.exceptions.NotAuthorizedException;
import com.belnoro.rest.exceptions.UnprocessableEntityException;
import com.belnoro.server.client.exceptions.NoJwtFoundException;
import com.belnoro.server.client.logger.RestServerClientLogger;
import com.belnoro.server.security.model.AuthRequest;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring service that attaches a bearer token to every REST call and keeps one token per server
 * and context path; each verb retries once with a fresh token when the call is refused as not
 * authorized.
 */
@Service
public class SecurityClient {
    private final ServerUrlConstructor serverUrlConstructor;
    private final ObjectMapper mapper;
    private final String jwtUser;
    private final String jwtPassword;
    /**
     * Keyed by getJwtKey and guarded by this instance's monitor through the synchronized
     * accessors. Entries are only overwritten, never removed.
     */
    private Map<String, String> serversJwt = new HashMap<>();

    public SecurityClient(ServerUrlConstructor serverUrlConstructor, ObjectMapper mapper,
                          @Value("${jwt.user:#{null}}") String jwtUser,
                          @Value("${jwt.password:#{null}}") String jwtPassword) {
        this.serverUrlConstructor = serverUrlConstructor;
        this.mapper = mapper;
        this.jwtUser = jwtUser;
        this.jwtPassword = jwtPassword;
    }

    /**
     * Calculates the key of the token.
     */
    private String getJwtKey(String target, String path) {
        // Concatenated with no separator, so two paths that yield the same context path on the
        // same target share one token.
        return RestGenericClient.parseTarget(target) + RestGenericClient.getContextPath(path);
    }

    /**
     * Adds a JWT token to the Jwts of the different servers.
     */
    private synchronized void setStoredJwt(String target, String path, String jwt) {
        // Runs inside the synchronized block, so the log line and the put are not interleaved with
        // another writer.
        RestServerClientLogger.debug(this.getClass(), "Setting a new JWT for '{}'.", getJwtKey(target, path));
        serversJwt.put(getJwtKey(target, path), jwt);
    }

    /**
     * Retrieves the jwt from the temporal jwt pool, requesting a new one if none is stored.
     */
    public synchronized String getStoredJwt(String target, String path) {
        // The lock is held across the login call below, so concurrent callers for the same key
        // wait and then find the stored token instead of each logging in.
        if (serversJwt.get(getJwtKey(target, path)) == null) {
            RestServerClientLogger.debug(this.getClass(), "No JWT found for '{}'.", RestGenericClient.parseTarget(target));
            // The token is fetched from the login path, so getJwt also stores it under the login
            // path's key; this line then stores it under the caller's key as well.
            setStoredJwt(target, path, getJwt(target, serverUrlConstructor.getJwt(), jwtUser, jwtPassword));
        }
        return serversJwt.get(getJwtKey(target, path));
    }

    /**
     * Retrieves a new jwt from the default path and the configured user credentials.
     */
    public String getJwt(String target) throws UnprocessableEntityException, InvalidResponseException {
        // Fails before any network call, with the same exception type a refused login raises.
        if (jwtUser == null || jwtPassword == null) {
            throw new NotAuthorizedException("JWT User and password not set!");
        }
        return getJwt(target, serverUrlConstructor.getJwt(), new AuthRequest(jwtUser, jwtPassword));
    }

    /**
     * Retrieves a new jwt from the default path and user credentials.
     */
    public String getJwt(String target, String username, String password) throws UnprocessableEntityException, InvalidResponseException {
        return getJwt(target, serverUrlConstructor.getJwt(), new AuthRequest(username, password));
    }

    /**
     * Retrieves a new jwt from a specified path (uri) and user credentials.
     */
    public String getJwt(String target, String path, String username, String password) throws UnprocessableEntityException, InvalidResponseException {
        return getJwt(target, path, new AuthRequest(username, password));
    }

    /**
     * Retrieves a new jwt from the default path using a specific user credential.
     */
    public String getJwt(String target, AuthRequest request) throws UnprocessableEntityException, InvalidResponseException {
        return getJwt(target, serverUrlConstructor.getJwt(), request);
    }

    /**
     * Retrieves a new jwt from a specified path and a specific user credential.
     */
    public String getJwt(String target, String path, AuthRequest request) throws UnprocessableEntityException, InvalidResponseException {
        try {
            // The request is serialized to JSON as the body. The response is closed on leaving the
            // block, so only its headers are read.
            try (Response response = RestGenericClient.post(target, path, mapper.writeValueAsString(request))) {
                final MultivaluedMap<String, Object> headers = response.getHeaders();
                // A missing or empty Authorization header stores nothing and fails with
                // NoJwtFoundException.
                if (headers.get(ResponseHeader.AUTHORIZATION.getTag()) == null
                        || headers.get(ResponseHeader.AUTHORIZATION.getTag()).isEmpty()) {
                    throw new NoJwtFoundException("No authorization header found!");
                }
                // Only the first header value is used. The cast fails if the header value is not a
                // String.
                final String jwt = (String) headers.get(ResponseHeader.AUTHORIZATION.getTag()).get(0);
                // The value is stored as sent. completeHeaders prepends "Bearer ", so the server
                // must return the bare token.
                setStoredJwt(target, path, jwt);
                return jwt;
            }
        } catch (JsonProcessingException e) {
            // Serialization failures of the outgoing request are reported as
            // InvalidResponseException.
            throw new InvalidResponseException(e);
        } catch (EmptyResultException e) {
            // Rethrown unchecked, so callers of getJwt see it without a declared exception.
            throw new RuntimeException(e);
        } catch (NotAuthorizedException e) {
            RestServerClientLogger.warning(this.getClass(), "JWT cannot be obtained. Please check the parameters 'jwt.user' " +
                    "and 'jwt.password' on your application.properties.");
            // The same instance is rethrown, so the verb methods' NotAuthorizedException handling
            // still applies.
            throw e;
        }

    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response post(String target, String path, String message) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        // Request and accepted media types default to JSON. With null headers, completeHeaders
        // supplies a new list, so no caller list is touched.
        return post(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response post(String target, String path, String message, Map<String, Object> parameters, List<Header> headers)
            throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return post(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, parameters, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response post(String target, String path, String message, List<Header> headers)
            throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return post(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response post(String target, String path, String message,
                         String requestType, String messageType) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        return post(target, path, message, requestType, messageType, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response post(String target, String path, String message,
                         String requestType, String messageType, List<Header> headers) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        return post(target, path, message, requestType, messageType, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response post(String target, String path, String message,
                         String requestType, String messageType, Map<String, Object> parameters, List<Header> headers)
            throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return post(target, path, message, requestType, messageType, parameters, headers, true);
    }

    /**
     * When getNewJwtIfNeeded is true and the connection fails because not authorized, it request a new JWT and retries the action.
     */
    private Response post(String target, String path, String message,
                          String requestType, String messageType, Map<String, Object> parameters, List<Header> headers,
                          boolean getNewJwtIfNeeded) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        // Shared scheme for all verbs. The first attempt passes true, and a refusal renews the
        // token and recurses with false, so there is at most one retry.
        try {
            // A non-null list from the caller is modified in place: the Authorization header is
            // added here and may be removed below. It must therefore be mutable.
            headers = completeHeaders(target, path, headers);
            return RestGenericClient.post(target, path, message, requestType, messageType, null, null, parameters, headers);
        } catch (NotAuthorizedException e) {
            // Reached on the retry, or when renewal itself was refused. The second refusal is
            // logged and propagated.
            if (!getNewJwtIfNeeded) {
                RestServerClientLogger.severe(this.getClass(), "Failed to obtain a valid JWT");
                throw e;
            }
            RestServerClientLogger.debug(this.getClass(), "Not authorized. Renewing the JWT.");
            // The stale Authorization header must go, otherwise completeHeaders keeps it and the
            // retry sends the same token. A header the caller supplied is dropped too and replaced
            // by the configured user's token.
            if (headers != null) {
                headers.removeIf(header -> Objects.equals(header.getName(), RequestHeader.AUTHORIZATION.getTag()));
            }
            // Overwrites the cached entry for this key so the retry's completeHeaders picks up the
            // new token.
            setStoredJwt(target, path, getJwt(target, jwtUser, jwtPassword));
            // If the refusal came from completeHeaders itself, headers still holds the caller's
            // value, possibly null.
            return post(target, path, message, requestType, messageType, parameters, headers, false);
        }
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response get(String target, String path) {
        return get(target, path, MediaType.APPLICATION_JSON, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response get(String target, String path, Map<String, Object> parameters, List<Header> headers) {
        return get(target, path, MediaType.APPLICATION_JSON, parameters, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response get(String target, String path, List<Header> headers) {
        return get(target, path, MediaType.APPLICATION_JSON, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response get(String target, String path, String messageType) {
        return get(target, path, messageType, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response get(String target, String path, String messageType, List<Header> headers) {
        return get(target, path, messageType, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response get(String target, String path, String messageType, Map<String, Object> parameters, List<Header> headers) {
        return get(target, path, messageType, parameters, headers, true);
    }

    /**
     * When getNewJwtIfNeeded is true and the connection fails because not authorized, it request a new JWT and retries the action.
     */
    private Response get(String target, String path, String messageType, Map<String, Object> parameters, List<Header> headers,
                         boolean getNewJwtIfNeeded) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        // Same single-retry scheme as post.
        try {
            headers = completeHeaders(target, path, headers);
            return RestGenericClient.get(target, path, messageType, null, null, parameters, headers);
        } catch (NotAuthorizedException e) {
            if (!getNewJwtIfNeeded) {
                RestServerClientLogger.severe(this.getClass(), "Failed to obtain a valid JWT");
                throw e;
            }
            RestServerClientLogger.debug(this.getClass(), "Not authorized. Renewing the JWT.");
            // Without this removal, the retry would resend the rejected token.
            if (headers != null) {
                headers.removeIf(header -> Objects.equals(header.getName(), RequestHeader.AUTHORIZATION.getTag()));
            }
            setStoredJwt(target, path, getJwt(target, jwtUser, jwtPassword));
            // false stops a second renewal.
            return get(target, path, messageType, parameters, headers, false);
        }
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response delete(String target, String path) {
        return delete(target, path, MediaType.APPLICATION_JSON, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response delete(String target, String path, Map<String, Object> parameters, List<Header> headers) {
        return delete(target, path, MediaType.APPLICATION_JSON, parameters, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response delete(String target, String path, List<Header> headers) {
        return delete(target, path, MediaType.APPLICATION_JSON, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response delete(String target, String path, String messageType, Map<String, Object> parameters, List<Header> headers) {
        return delete(target, path, messageType, parameters, headers, true);
    }

    /**
     * When getNewJwtIfNeeded is true and the connection fails because not authorized, it request a new JWT and retries the action.
     */
    private Response delete(String target, String path, String messageType, Map<String, Object> parameters, List<Header> headers,
                            boolean getNewJwtIfNeeded) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        // Same single-retry scheme as post.
        try {
            headers = completeHeaders(target, path, headers);
            return RestGenericClient.delete(target, path, messageType, null, null, parameters, headers);
        } catch (NotAuthorizedException e) {
            if (!getNewJwtIfNeeded) {
                RestServerClientLogger.severe(this.getClass(), "Failed to obtain a valid JWT");
                throw e;
            }
            RestServerClientLogger.debug(this.getClass(), "Not authorized. Renewing the JWT.");
            if (headers != null) {
                // Without this removal, the retry would resend the rejected token.
                headers.removeIf(header -> Objects.equals(header.getName(), RequestHeader.AUTHORIZATION.getTag()));
            }
            setStoredJwt(target, path, getJwt(target, jwtUser, jwtPassword));
            // false stops a second renewal.
            return delete(target, path, messageType, parameters, headers, false);
        }
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response put(String target, String path, String message) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        return put(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response put(String target, String path, String message, Map<String, Object> parameters, List<Header> headers)
            throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return put(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, parameters, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response put(String target, String path, String message, List<Header> headers) throws UnprocessableEntityException,
            EmptyResultException, NotAuthorizedException {
        return put(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response put(String target, String path, String message,
                        String requestType, String messageType) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        return put(target, path, message, requestType, messageType, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response put(String target, String path, String message,
                        String requestType, String messageType, List<Header> headers) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        return put(target, path, message, requestType, messageType, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response put(String target, String path, String message, String requestType, String messageType, Map<String, Object> parameters,
                        List<Header> headers) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return put(target, path, message, requestType, messageType, parameters, headers, true);
    }

    /**
     * When getNewJwtIfNeeded is true and the connection fails because not authorized, it request a new JWT and retries the action.
     */
    private Response put(String target, String path, String message,
                         String requestType, String messageType, Map<String, Object> parameters, List<Header> headers,
                         boolean getNewJwtIfNeeded) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        // Same single-retry scheme as post.
        try {
            headers = completeHeaders(target, path, headers);
            return RestGenericClient.put(target, path, message, requestType, messageType, null, null, parameters, headers);
        } catch (NotAuthorizedException e) {
            if (!getNewJwtIfNeeded) {
                RestServerClientLogger.severe(this.getClass(), "Failed to obtain a valid JWT");
                throw e;
            }
            RestServerClientLogger.debug(this.getClass(), "Not authorized. Renewing the JWT.");
            if (headers != null) {
                // Without this removal, the retry would resend the rejected token.
                headers.removeIf(header -> Objects.equals(header.getName(), RequestHeader.AUTHORIZATION.getTag()));
            }
            setStoredJwt(target, path, getJwt(target, jwtUser, jwtPassword));
            // false stops a second renewal.
            return put(target, path, message, requestType, messageType, parameters, headers, false);
        }
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response patch(String target, String path, String message) throws UnprocessableEntityException,
            EmptyResultException, NotAuthorizedException {
        return patch(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response patch(String target, String path, String message, Map<String, Object> parameters, List<Header> headers) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return patch(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, parameters, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response patch(String target, String path, String message, List<Header> headers) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return patch(target, path, message, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response patch(String target, String path, String message,
                          String requestType, String messageType) throws UnprocessableEntityException, EmptyResultException,
            NotAuthorizedException {
        return patch(target, path, message, requestType, messageType, null, null, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response patch(String target, String path, String message, String requestType, String messageType, List<Header> headers)
            throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return patch(target, path, message, requestType, messageType, null, headers, true);
    }

    /**
     * When the connection fails because not authorized, it requests a new JWT and retries the action.
     */
    public Response patch(String target, String path, String message, String requestType, String messageType, Map<String,
            Object> parameters, List<Header> headers) throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        return patch(target, path, message, requestType, messageType, parameters, headers, true);
    }

    /**
     * When getNewJwtIfNeeded is true and the connection fails because not authorized, it request a new JWT and retries the action.
     */
    private Response patch(String target, String path, String message,
                           String requestType, String messageType, Map<String, Object> parameters, List<Header> headers,
                           boolean getNewJwtIfNeeded)
            throws UnprocessableEntityException, EmptyResultException, NotAuthorizedException {
        // Same single-retry scheme as post.
        try {
            headers = completeHeaders(target, path, headers);
            return RestGenericClient.patch(target, path, message, requestType, messageType, null, null, parameters, headers);
        } catch (NotAuthorizedException e) {
            if (!getNewJwtIfNeeded) {
                RestServerClientLogger.severe(this.getClass(), "Failed to obtain a valid JWT");
                throw e;
            }
            RestServerClientLogger.debug(this.getClass(), "Not authorized. Renewing the JWT.");
            if (headers != null) {
                // Without this removal, the retry would resend the rejected token.
                headers.removeIf(header -> Objects.equals(header.getName(), RequestHeader.AUTHORIZATION.getTag()));
            }
            setStoredJwt(target, path, getJwt(target, jwtUser, jwtPassword));
            // false stops a second renewal.
            return patch(target, path, message, requestType, messageType, parameters, headers, false);
        }
    }

    /**
     * Ensures exactly one Authorization header is sent. Null yields a new list, and a caller's own
     * Authorization header is kept as is. This may trigger a login call through getStoredJwt,
     * which can throw NotAuthorizedException.
     */
    private List<Header> completeHeaders(String target, String path, List<Header> headers) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        // Compared by exact name, so a differently cased header name is not recognised and a
        // second one is added.
        if (headers.stream().noneMatch(header -> Objects.equals(header.getName(), RequestHeader.AUTHORIZATION.getTag()))) {
            // Only the first request for a key logs in. Later calls reuse the cached token until a
            // refusal replaces it.
            headers.add(new Header(RequestHeader.AUTHORIZATION.getTag(), "Bearer " + getStoredJwt(target, path)));
        }
        return headers;
    }
}
