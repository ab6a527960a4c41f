package com.rentero.clyfsainfoapp.servicios;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Mantiene una única cola de peticiones de Volley para toda la aplicación
 */
public class VolleySingleton {

    private static VolleySingleton instancia;
    private final Context contexto;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // se usa el contexto de la aplicación para que la cola no retenga ningún Activity
        contexto = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two instances. The context is only used on the
     * first call, and later arguments are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instancia == null) {
            instancia = new VolleySingleton(context);
        }
        return instancia;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use, not in the constructor.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(contexto);
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request request) {
        getRequestQueue().add(request);
    }

    /* Cancela todos los request que tengan la etiqueta indicada */
    public void cancelAllRequest(String tag) {
        // This also creates the queue if no request was ever added.
        getRequestQueue().cancelAll(tag);
    }
}
