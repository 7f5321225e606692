/*
 * Copies a Vert.x WebClientBase's HTTP client, options and interceptor list out of its private
 * fields with jOOR reflection, lets callers change them through fluent Lombok accessors, and
 * builds a new WebClientBase from them. build clears the new client's interceptor list, then
 * re-adds this builder's interceptors in list order.
 */
package com.github.selnotix.httpclient.vxclient.elf;

import io.vertx.core.Handler;
import io.vertx.core.http.HttpClient;
import io.vertx.ext.web.client.WebClient;
import io.vertx.ext.web.client.WebClientOptions;
import io.vertx.ext.web.client.impl.HttpContext;
import io.vertx.ext.web.client.impl.WebClientBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.val;

import org.joor.Reflect;

@Accessors(fluent = true, chain = true)
@NoArgsConstructor
@Getter @Setter
@SuppressWarnings({"rawtypes", "unchecked"})
public final class WebClientBuilder {

    private HttpClient httpClient;
    private WebClientOptions options;
    // Starts empty, so a builder from the no-arg constructor builds a client with no interceptors.
    private List<Handler<HttpContext<?>>> interceptors = new CopyOnWriteArrayList<>();

    // The options and the interceptor list are copied, so later builder edits leave the source
    // client alone, but the HttpClient instance is shared.
    public WebClientBuilder(WebClientBase webClientBase) {
        httpClient = getClient(webClientBase);
        options = new WebClientOptions(getOptions(webClientBase));
        interceptors = new CopyOnWriteArrayList<>(getInterceptors(webClientBase));
    }

    public WebClient build() {
        val webClientBase = new WebClientBase(httpClient, options);
        // start from an empty interceptor list so only this builder's interceptors are applied
        Reflect.on(webClientBase).set("interceptors", new CopyOnWriteArrayList<>());
        for (Handler<HttpContext<?>> interceptor : interceptors) {
            webClientBase.addInterceptor(interceptor);
        }
        return webClientBase;
    }

    // These reads depend on WebClientBase's private field names, so a renamed field makes them
    // fail at runtime.
    private HttpClient getClient(WebClientBase webClientBase) {
        return Reflect.on(webClientBase).get("client");
    }

    private WebClientOptions getOptions(WebClientBase webClientBase) {
        return Reflect.on(webClientBase).get("options");
    }

    private List<Handler<HttpContext<?>>> getInterceptors(WebClientBase webClientBase) {
        return Reflect.on(webClientBase).get("interceptors");
    }
}
