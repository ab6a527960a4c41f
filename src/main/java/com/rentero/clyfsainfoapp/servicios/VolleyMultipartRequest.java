/*
 * Hands the caller the raw Volley NetworkResponse, with status, headers and body bytes undecoded.
 * parseNetworkResponse wraps it as a success, and deliverResponse passes it to the listener given
 * to the constructor.
 */
package com.rentero.clyfsainfoapp.servicios;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Request que entrega la respuesta del servidor sin procesar, con los bytes del archivo descargado
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Volley sends non-2xx statuses to the error listener before this runs. Only cache
        // metadata is taken from the headers, so PDF bytes reach the listener untouched.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
