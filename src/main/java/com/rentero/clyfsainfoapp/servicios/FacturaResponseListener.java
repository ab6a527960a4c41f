/*
 * Turns a successful invoice query into a Factura for the query screen. The JSONObject is written
 * back to text, parsed by Gson into Factura and passed to
 * ConsultaFacturaActivity.mostrarResultado. A null response only shows a short toast and leaves
 * the screen as it is.
 */
package com.rentero.clyfsainfoapp.servicios;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.rentero.clyfsainfoapp.modelo.Factura;
import com.rentero.clyfsainfoapp.vistas.ConsultaFacturaActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FacturaResponseListener implements Response.Listener<JSONObject> {
    private final String tag;
    private final Context context;
    private final ConsultaFacturaActivity consultaFacturaActivity;

    public FacturaResponseListener(Context context, String tag, ConsultaFacturaActivity consultaFacturaActivity) {
        this.context = context;
        this.tag = tag;
        this.consultaFacturaActivity = consultaFacturaActivity;
    }

    @Override
    public void onResponse (JSONObject response) {
        Log.d(tag, "Procesando la respuesta del servidor");

        if (response != null) {
            Gson gson = new Gson();
            String responseString = response.toString();
            // Gson fills Factura fields by matching JSON key names and ignores keys that match no
            // field.
            Factura factura = gson.fromJson(responseString, Factura.class);
            consultaFacturaActivity.mostrarResultado(factura);
        } else {
            Toast.makeText(context, "Hubo un problema al consultar la factura", Toast.LENGTH_SHORT).show();
        }
    }
}
