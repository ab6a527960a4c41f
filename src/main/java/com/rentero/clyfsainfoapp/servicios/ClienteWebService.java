package com.rentero.clyfsainfoapp.servicios;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rentero.clyfsainfoapp.utilidades.Utilidades;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Clase que proporciona el acceso a los servicios web
 */
public class ClienteWebService {

    // Etiqueta con el nombre de la clase
    private static final String TAG = ClienteWebService.class.getSimpleName();

    // Booleano que indica si se desconectó por TimeOut
    private boolean desconectadoPorTimedOut = false;

    private final Context contexto;

    /**
     * The context is passed on every call to VolleySingleton.getInstance, so all requests from
     * this client go through that one shared queue.
     */
    public ClienteWebService(Context contexto) {
        this.contexto = contexto;
    }

    /* Este método lanza el request por el método GET y devuelve un JSONArray */
    public boolean doGetJsonArray(  String url,
                                                        Response.Listener<JSONArray> listener,
                                                        Response.ErrorListener errorListener,
                                                        String tag) {
        // A null body makes the request carry no payload; the JSONArray arrives later through
        // listener on Volley's delivery path.
        JsonArrayRequest peticion
                = new JsonArrayRequest(Request.Method.GET, //El método de la petición
                url, //La url
                null, //Sin parámetros en el cuerpo de la peticon
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        // The tag lets callers cancel this request later with cancelAllRequest, so pass the same
        // string that will be used for cancelling.
        peticion.setTag(tag);
        // Large policy: one 70 second attempt with no retry, for lists that may be slow to build.
        completarRequestLarge(peticion);

        return desconectadoPorTimedOut;

    }


    /**
     * Same request as doGetJsonObjectMinimun; both use the 8 second policy with the default retry.
     */
    public void doGetMinimunJsonObject( String url,
                                              Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener,
                                              String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.GET, //El método de la petición
                url, //La url
                null, //Sin parametros en el cuerpo de la peticon
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        completarRequestMininum(peticion);

    }

    public void doGetJsonObjectMinimun( String url,
                                      Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener,
                                      String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.GET, //El método de la petición
                url, //La url
                null, //Sin parametros en el cuerpo de la peticon
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        completarRequestMininum(peticion);
    }

    /* Este método lanza el request por el método GET y devuelve un JSONObject */
    public void doGetJsonObject(String url,
                                              Response.Listener<JSONObject> listener,
                                              Response.ErrorListener errorListener,
                                              String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.GET, //El método de la petición
                url, //La url
                null, //Sin parametros en el cuerpo de la peticon
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        // Medium policy: 16 seconds per attempt, then the default retry.
        completarRequestMedium(peticion);
    }

    /* Este método lanza el request por el método GET y devuelve un Byte[] */
    public void doGetFile(  String url,
                                        Response.Listener<NetworkResponse> listener,
                                        Response.ErrorListener errorListener,
                                        String tag) {

        // The listener receives the raw NetworkResponse, so the bytes stay unparsed and the caller
        // writes them to a file.
        VolleyMultipartRequest peticion
                = new VolleyMultipartRequest(   Request.Method.GET, //El método de la petición
                                                url, //La url
                                                listener, //El objeto "listener" que va a responder a la petición
                                                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        // Downloads get the 70 second single attempt, because a retry would start the whole
        // transfer again.
        completarRequestLarge(peticion);
    }

    /* Este método lanza el request por el método POST y devuelve un JSONObject */
    public void doPostJsonObject(   String url,
                                                    JSONObject parametros,
                                                    Response.Listener<JSONObject> listener,
                                                    Response.ErrorListener errorListener,
                                                    String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.POST, //El método de la petición
                url, //La url
                parametros, //El cuerpo de la petición
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        completarRequestMininum(peticion);
    }

    /* Este método lanza el request por el método POST y devuelve un JSONObject */
    public void doPostJsonObjectForLogin(   String url,
                                                            JSONObject parametros,
                                                            Response.Listener<JSONObject> listener,
                                                            Response.ErrorListener errorListener,
                                                            String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.POST, //El método de la petición
                url, //La url
                parametros, //El cuerpo de la petición
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        // Login gets the 16 second policy rather than the 8 second one used by the other POST.
        completarRequestMedium(peticion);
    }

    /* Este método lanza el request por el método POST y devuelve un JSONArray */
    public void doPostJsonArray(   String url,
                                                    JSONArray parametros,
                                                    Response.Listener<JSONArray> listener,
                                                    Response.ErrorListener errorListener,
                                                    String tag) {
        JsonArrayRequest peticion
                = new JsonArrayRequest(Request.Method.POST, //El método de la petición
                url, //La url
                parametros, //El cuerpo de la petición
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        // No retry on this POST, so a timed-out call is not sent to the server a second time.
        completarRequestLarge(peticion);
    }

    /* Este método lanza el request por el método PUT y devuelve un JSONObject */
    public void doPutJsonObject(String url,
                                                JSONObject parametros,
                                                Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener,
                                                String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.PUT, //El método de la petición
                url, //La url
                parametros, //El cuerpo de la petición
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        completarRequestMininum(peticion);
    }

    /* Este método lanza el request por el método PUT y devuelve un JSONArray */
    public void doPutJsonArray(String url,
                                               JSONArray parametros,
                                               Response.Listener<JSONArray> listener,
                                               Response.ErrorListener errorListener,
                                               String tag) {
        JsonArrayRequest peticion
                = new JsonArrayRequest( Request.Method.PUT, //El método de la petición
                url, //La url
                parametros, //El cuerpo de la petición
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        // As with doPostJsonArray, the array PUT is sent only once.
        completarRequestLarge(peticion);
    }

    /* Este método lanza el request por el método DELETE y devuelve un JSONObject */
    public void doDeleteJsonObject( String url,
                                                        JSONObject parametros,
                                                        Response.Listener<JSONObject> listener,
                                                        Response.ErrorListener errorListener,
                                                        String tag) {
        JsonObjectRequest peticion
                = new JsonObjectRequest(Request.Method.DELETE, //El método de la petición
                url, //La url
                parametros, //El cuerpo de la petición
                listener, //El objeto "listener" que va a responder a la petición
                errorListener); //El objeto "errorListener" que va a responder en caso de error

        peticion.setTag(tag);
        // Volley sends this DELETE with the JSON body given in parametros.
        completarRequestMininum(peticion);
    }

    /* Este método se encarga de actualizar los settings que requiere el request para ser exitoso y luego agregarlo a la cola de peticiones */
    private void completarRequestMininum(Request request) {
        // Proporcionar un Tiempo T en segundos tarde el servicio web en devolver una respuesta. En este caso consta de la cantidad de milisegundos
        // para proporcion los segundos (Tiempo * 1000)
        DefaultRetryPolicy politicaReintentos = new DefaultRetryPolicy(Utilidades.CURRENT_TIME_OUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Establecemos la politica de reintentos al request. En este caso para establecer los reintentos se requiere el limite de tiempo de timeout
        request.setRetryPolicy(politicaReintentos);
        // With backoff 1 the timeout grows on each retry: the first attempt waits 8000 ms and the
        // retry waits 16000 ms.
        VolleySingleton.getInstance(contexto).addToRequestQueue(request);
    }

    /* Este metodo se encarga de actualizar los settings que requiere el request para ser exitoso y luego agregarlo a la cola de peticiones */
    private void completarRequestMedium(Request request) {
        // Proporcionar un Tiempo T en segundos tarde el servicio web en devolver una respuesta. En este caso consta de la cantidad de milisegundos
        // para proporcion los segundos (Tiempo * 1000)
        DefaultRetryPolicy politicaReintentos = new DefaultRetryPolicy(Utilidades.CURRENT_TIME_OUT_MS_FOR_MEDIUM_RESPONSE, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Establecemos la politica de reintentos al request. En este caso para establecer los reintentos se requiere el limite de tiempo de timeout
        request.setRetryPolicy(politicaReintentos);
        // With backoff 1 the first attempt waits 16000 ms and the retry waits 32000 ms.
        VolleySingleton.getInstance(contexto).addToRequestQueue(request);
    }

    /* Este metodo se encarga de actualizar los settings que requiere el request para ser exitoso y luego agregarlo a la cola de peticiones */
    private void completarRequestLarge(Request request) {
        // Proporcionar un Tiempo T en segundos tarde el servicio web en devolver una respuesta. En este caso consta de la cantidad de milisegundos
        // para proporcion los segundos (Tiempo * 1000). Sin reintentos.
        DefaultRetryPolicy politicaReintentos = new DefaultRetryPolicy(Utilidades.CURRENT_TIME_OUT_MS_FOR_BIG_RESPONSE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Establecemos la politica de reintentos al request
        request.setRetryPolicy(politicaReintentos);
        // Zero retries, so the 70000 ms is the total wait before a TimeoutError reaches the error
        // listener.
        VolleySingleton.getInstance(contexto).addToRequestQueue(request);
    }

    /**
     *  Devuelve la cola de peticiones devuelta por VolleySingleton
     */
    private RequestQueue getRequestQueue() {
        return VolleySingleton.getInstance(contexto).getRequestQueue();
    }
}
