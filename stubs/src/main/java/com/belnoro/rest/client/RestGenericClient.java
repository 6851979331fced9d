/*
 * Stand-in for the maker's REST client library (com.belnoro.rest), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.rest.client;

import com.belnoro.rest.exceptions.EmptyResultException;
import com.belnoro.rest.exceptions.InvalidResponseException;
import com.belnoro.rest.exceptions.NotAuthorizedException;
import com.belnoro.rest.exceptions.UnprocessableEntityException;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jnh.connector.JavaNetHttpConnectorProvider;

/**
 * HTTP calls through the Jersey client. A 2xx answer is returned; 401 and 403 throw
 * NotAuthorizedException, 422 UnprocessableEntityException, any other error status
 * InvalidResponseException, and a GET answered with no content EmptyResultException.
 */
public final class RestGenericClient {
    // The JDK's HttpClient connector, as HttpURLConnection cannot send PATCH.
    private static final Client CLIENT = ClientBuilder.newClient(new ClientConfig().connectorProvider(new JavaNetHttpConnectorProvider()));

    private RestGenericClient() {
    }

    /**
     * The server part of a target, without trailing slashes.
     */
    public static String parseTarget(String target) {
        return target.replaceAll("/+$", "");
    }

    /**
     * The first segment of a path: "/api/users/1" gives "/api".
     */
    public static String getContextPath(String path) {
        final String relative = path.startsWith("/") ? path.substring(1) : path;
        final int end = relative.indexOf('/');
        return "/" + (end < 0 ? relative : relative.substring(0, end));
    }

    public static Response post(String target, String path, String body) {
        return post(target, path, body, MediaType.APPLICATION_JSON, MediaType.APPLICATION_JSON, null, null, null, null);
    }

    public static Response post(String target, String path, String message, String requestType, String messageType, String username,
                                String password, Map<String, Object> parameters, List<Header> headers) {
        return call("POST", target, path, Entity.entity(message, requestType), messageType, username, password, parameters, headers);
    }

    public static Response put(String target, String path, String message, String requestType, String messageType, String username,
                               String password, Map<String, Object> parameters, List<Header> headers) {
        return call("PUT", target, path, Entity.entity(message, requestType), messageType, username, password, parameters, headers);
    }

    public static Response patch(String target, String path, String message, String requestType, String messageType, String username,
                                 String password, Map<String, Object> parameters, List<Header> headers) {
        return call("PATCH", target, path, Entity.entity(message, requestType), messageType, username, password, parameters, headers);
    }

    public static Response get(String target, String path, String messageType, String username, String password,
                               Map<String, Object> parameters, List<Header> headers) {
        final Response response = call("GET", target, path, null, messageType, username, password, parameters, headers);
        if (!response.hasEntity()) {
            response.close();
            throw new EmptyResultException("No content from '" + target + path + "'.");
        }
        return response;
    }

    public static Response delete(String target, String path, String messageType, String username, String password,
                                  Map<String, Object> parameters, List<Header> headers) {
        return call("DELETE", target, path, null, messageType, username, password, parameters, headers);
    }

    /**
     * Sends the query parameters, the headers and, when a username is given, its basic credentials.
     */
    private static Response call(String method, String target, String path, Entity<?> entity, String messageType, String username,
                                 String password, Map<String, Object> parameters, List<Header> headers) {
        WebTarget webTarget = CLIENT.target(parseTarget(target)).path(path);
        if (parameters != null) {
            for (final Map.Entry<String, Object> parameter : parameters.entrySet()) {
                webTarget = webTarget.queryParam(parameter.getKey(), parameter.getValue());
            }
        }
        final Invocation.Builder request = webTarget.request(messageType);
        if (headers != null) {
            headers.forEach(header -> request.header(header.getName(), header.getValue()));
        }
        if (username != null) {
            request.header(RequestHeader.AUTHORIZATION.getTag(), "Basic "
                    + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        final Response response;
        try {
            response = request.method(method, entity);
        } catch (ProcessingException e) {
            throw new InvalidResponseException(e);
        }
        final int status = response.getStatus();
        if (status < 300) {
            return response;
        }
        final String message = "Status '" + status + "' from '" + webTarget.getUri() + "'.";
        response.close();
        if (status == 401 || status == 403) {
            throw new NotAuthorizedException(message);
        }
        if (status == 422) {
            throw new UnprocessableEntityException(message);
        }
        throw new InvalidResponseException(message);
    }
}
