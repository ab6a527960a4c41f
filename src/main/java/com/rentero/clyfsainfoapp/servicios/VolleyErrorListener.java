/*
 * Handles failed Volley requests for the invoice screens. onErrorResponse waits one second and
 * cancels the requests tagged for PDF download and invoice query. obtenerError then maps the
 * error's class to a Spanish message, and the owner the constructor stored is reset: its progress
 * dialog is hidden, downloading is re-enabled where that owner has it, and the message appears as
 * a toast unless the activity is destroyed. The two-argument and five-argument constructors store
 * no owner, so for them only the cancels and the log run. Any exception along the way is logged,
 * with a fallback toast only for the query activity.
 */
package com.rentero.clyfsainfoapp.servicios;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.rentero.clyfsainfoapp.utilidades.Utilidades;
import com.rentero.clyfsainfoapp.vistas.ConsultaFacturaActivity;
import com.rentero.clyfsainfoapp.vistas.CustomDialogFragment;
import com.rentero.clyfsainfoapp.vistas.FacturaActivity;

public class VolleyErrorListener implements Response.ErrorListener {

    private final Context mContext;
    private final String tag;
    private final ConsultaFacturaActivity consultaFacturaActivity;
    private final CustomDialogFragment cdFragment;
    private final FacturaActivity facturaActivity;
    private int accion;

    public VolleyErrorListener(Context context, String tag) {
        this.mContext = context;
        this.tag = tag;
        consultaFacturaActivity = null;
        cdFragment= null;
        facturaActivity = null;
    }

    public VolleyErrorListener(Context context, String tag, ConsultaFacturaActivity consultaFacturaActivity) {
        this.mContext = context;
        this.tag = tag;
        this.consultaFacturaActivity = consultaFacturaActivity;
        this.cdFragment = null;
        this.facturaActivity = null;
    }

    public VolleyErrorListener(Context context, String tag, CustomDialogFragment cdFragment) {
        this.mContext = context;
        this.tag = tag;
        this.consultaFacturaActivity = null;
        this.facturaActivity = null;
        this.cdFragment = cdFragment;
    }

    public VolleyErrorListener(Context context, String tag, FacturaActivity facturaActivity) {
        this.mContext = context;
        this.tag = tag;
        this.consultaFacturaActivity = null;
        this.cdFragment = null;
        this.facturaActivity = facturaActivity;
    }

    public VolleyErrorListener(Context context, String tag, ProgressDialog progressDialog, TextView progress, Toast longToastNotification) {
        this.mContext = context;
        this.tag = tag;
        this.consultaFacturaActivity = null;
        this.cdFragment = null;
        this.facturaActivity = null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Delay de 1 seg
        try {
            // Sleeps the thread that delivers the callback for one second, before any cancel or UI
            // update.
            Thread.sleep(1000L);
        } catch (InterruptedException ie) {
        }


        // Cancelar todos los request incluyendo alguno inicializado en paralelo.

        try {
            VolleySingleton.getInstance(mContext).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);
            VolleySingleton.getInstance(mContext).cancelAllRequest(Utilidades.CONSULTA_REQUEST_TAG);

            String mensajeError = obtenerError(error);

            // The dialog is hidden even for a destroyed activity; only the toast waits on
            // isDestroyed.
            if(consultaFacturaActivity != null) {
                consultaFacturaActivity.mostrarDialog(false);
                if (!consultaFacturaActivity.isDestroyed()) {
                    Toast.makeText(mContext, mensajeError, Toast.LENGTH_SHORT).show();
                }
            }
            // The dialog is made cancelable first so the user can close it if it stays open; the
            // toast also needs a non-null activity that is not destroyed.
            if(cdFragment != null) {
                cdFragment.setCancelable(true);
                cdFragment.mostrarDialog(false);
                cdFragment.activarDescargaListener();
                if (cdFragment.getActivity() != null) {
                    if (!cdFragment.getActivity().isDestroyed()) {
                        Toast.makeText(mContext, mensajeError, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if(facturaActivity != null) {
                facturaActivity.mostrarDialog(false);
                facturaActivity.activarDescargaListener();
                if (!facturaActivity.isDestroyed()) {
                    Toast.makeText(mContext, mensajeError, Toast.LENGTH_SHORT).show();
                }
            }

            // error.getMessage() is appended to the message; if it is null, the text "null" is
            // logged after it.
            Log.d(tag, mensajeError + error.getMessage(), error.getCause());
        } catch (Exception e) {
            // Any exception from the cancels, owner calls or log lands here; only the query
            // activity gets a fallback toast, and the fragment and invoice activity get no further
            // update.
            Log.d(Exception.class.getSimpleName(), e.getMessage(), e.getCause());
            e.printStackTrace();
            if(consultaFacturaActivity != null) {
                Toast.makeText(consultaFacturaActivity.getApplicationContext(), "No se pudo establecer la conexión. ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // La última comprobación que coincide decide el mensaje (las subclases van después de sus padres)
    private static String obtenerError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        String mensajeError = "";

        // Volley's ClientError extends ServerError and NoConnectionError extends NetworkError. So
        // a 404 reply first gets the server-error message and then the client one. A plain
        // VolleyError matches none of the checks and yields an empty string.
        if (error instanceof AuthFailureError) {
            mensajeError = "Ocurrió un error al verficar las credenciales del usuario. ";
        }
        if (error instanceof NetworkError) {
            mensajeError = "Se generó un fallo en la red. ";
        }
        if (error instanceof NoConnectionError) {
            mensajeError = "No se pudo establecer la conexión. ";
        }
        if (error instanceof ParseError) {
            mensajeError = "No se pudo procesar la respuesta del servidor. ";
        }
        if (error instanceof ServerError) {
            mensajeError = "Se generó un error interno del servidor. ";
        }
        if (error instanceof ClientError) {
            mensajeError = "No hay información disponible en el servidor. ";
        }
        if (error instanceof TimeoutError) {
            mensajeError = "Se agotó el tiempo establecido para realizar la conexión. ";
        }

        return mensajeError;
    }
}
