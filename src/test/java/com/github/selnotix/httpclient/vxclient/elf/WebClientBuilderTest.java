/*
 * Tests WebClientBuilder against a local HTTP server that echoes the request path and its x-tag
 * header. Each test starts the server, points WebClientOptions at its port, and sends a blocking
 * GET through a client. One test builds a client from an existing one with an extra interceptor;
 * the other builds one from an HttpClient and options.
 */
package com.github.selnotix.httpclient.vxclient.elf;

import io.vertx.core.Vertx;
import io.vertx.ext.web.client.WebClient;
import io.vertx.ext.web.client.WebClientOptions;
import io.vertx.ext.web.client.impl.WebClientBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WebClientBuilderTest {

    private final Vertx vertx = Vertx.vertx();
    private WebClientOptions options;

    @Before
    public void startServer() {
        // Port 0 lets the OS choose a free port; actualPort reads it back. A missing header
        // concatenates as "null".
        int port = vertx.createHttpServer()
                .requestHandler(request -> request.response().end(request.path() + " " + request.getHeader("x-tag")))
                .listen(0, "localhost").await().actualPort();
        options = new WebClientOptions().setDefaultPort(port);
    }

    @After
    public void stop() {
        vertx.close().await();
    }

    /**
     * await blocks until the response arrives, so the tests run without callbacks.
     */
    private String get(WebClient client) {
        return client.get("/ping").send().await().bodyAsString();
    }

    @Test
    public void derivedClientAppliesOnlyItsOwnInterceptors() {
        WebClient original = WebClient.create(vertx, options);
        WebClientBuilder builder = new WebClientBuilder((WebClientBase) original);
        // Calling next() passes the request on down the chain.
        builder.interceptors().add(context -> {
            context.request().putHeader("x-tag", "added");
            context.next();
        });
        assertEquals("/ping added", get(builder.build()));
        // Still "null": the interceptor added through the builder does not reach the original
        // client.
        assertEquals("/ping null", get(original));
    }

    @Test
    public void clientBuiltFromPartsReachesServer() {
        WebClient client = new WebClientBuilder().httpClient(vertx.createHttpClient()).options(options).build();
        assertEquals("/ping null", get(client));
    }
}
