/*
 * Attaches HTTP Basic credentials from Constants to each request that passes through this
 * interceptor, then lets the request continue.
 */
package com.beldetec.altoalcrimen.communication;

import com.beldetec.altoalcrimen.utils.Constants;

import java.io.IOException;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds the API's HTTP Basic Authorization header to every request.
 */
public class HttpBasicInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // The header is set before the request runs, so every call made through a client using
        // this interceptor carries it.
        request.getHeaders().setAuthorization(new HttpBasicAuthentication(Constants.API_USER, Constants.API_PASSWORD));
        // Hands the request on down the chain; the response comes back unchanged.
        return execution.execute(request, body);
    }
}
