/*
 * Starts the real request once the server has answered a preliminary greeting call. Each
 * constructor fixes one owner (query activity, dialog fragment or invoice activity) and the action
 * code. On a non-null reply, "C" makes the query activity call consultarFactura, and "F" makes the
 * fragment or invoice activity call descargarFactura. A null reply, an owner paired with the other
 * code, or any other code starts nothing.
 */
package com.rentero.clyfsainfoapp.servicios;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.rentero.clyfsainfoapp.utilidades.AlbumStorageDirFactory;
import com.rentero.clyfsainfoapp.utilidades.BaseAlbumDirFactory;
import com.rentero.clyfsainfoapp.vistas.ConsultaFacturaActivity;
import com.rentero.clyfsainfoapp.vistas.CustomDialogFragment;
import com.rentero.clyfsainfoapp.vistas.FacturaActivity;

import org.json.JSONObject;

public class SaludoResponseListener implements Response.Listener<JSONObject> {
    private final String tag;
    private final Context context;
    private final ConsultaFacturaActivity consultaFacturaActivity;
    private final CustomDialogFragment cdFragment;
    private final FacturaActivity facturaActivity;
    /**
     * Each test checks its owner for null first, so accion is read only when that owner was set;
     * in that case it must be non-null, and the match is case-sensitive.
     */
    private final String accion;
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    public SaludoResponseListener(Context context, String tag, ConsultaFacturaActivity consultaFacturaActivity, String accion) {
        this.context = context;
        this.tag = tag;
        this.mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        this.consultaFacturaActivity = consultaFacturaActivity;
        this.cdFragment = null;
        this.facturaActivity = null;
        this.accion = accion;
    }

    public SaludoResponseListener(Context context, String tag, CustomDialogFragment cdFragment, String accion) {
        this.context = context;
        this.tag = tag;
        this.mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        this.consultaFacturaActivity = null;
        this.facturaActivity = null;
        this.cdFragment = cdFragment;
        this.accion = accion;
    }

    public SaludoResponseListener(Context context, String tag, FacturaActivity facturaActivity, String accion) {
        this.context = context;
        this.tag = tag;
        this.mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        this.consultaFacturaActivity = null;
        this.cdFragment = null;
        this.facturaActivity = facturaActivity;
        this.accion = accion;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(tag,"Recibiendo saludo del servidor");

        if(response != null) {
            // The three tests are independent, but since each constructor sets only one owner, at
            // most one of them can fire.
            if(consultaFacturaActivity != null && accion.equals("C")) {
                consultaFacturaActivity.consultarFactura();
            }
            if(cdFragment != null && accion.equals("F")) {
                cdFragment.descargarFactura();
            }
            if(facturaActivity != null && accion.equals("F")) {
                facturaActivity.descargarFactura();
            }
        }
    }
}
