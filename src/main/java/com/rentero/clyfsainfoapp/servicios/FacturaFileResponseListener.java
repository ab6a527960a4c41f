/*
 * Saves a downloaded invoice file and then updates the screen that asked for it. Volley hands
 * onResponse the raw NetworkResponse. Its bytes go into a fixed file inside the Facturas directory
 * that getAlbumDir returns. Then the dialog fragment or the activity, whichever the constructor
 * received, is told the download ended. Every outcome (file written, IOException, no directory)
 * hides the progress dialog and re-enables the download listener, but only a successful write
 * hands the activity a File. A null response returns without touching the UI.
 */
package com.rentero.clyfsainfoapp.servicios;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.rentero.clyfsainfoapp.utilidades.AlbumStorageDirFactory;
import com.rentero.clyfsainfoapp.utilidades.BaseAlbumDirFactory;
import com.rentero.clyfsainfoapp.vistas.CustomDialogFragment;
import com.rentero.clyfsainfoapp.vistas.FacturaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FacturaFileResponseListener implements Response.Listener<NetworkResponse> {
    private final Context context;
    private final FacturaActivity facturaActivity;
    private final CustomDialogFragment cdFragment;
    private final String tag;
    /**
     * Both constructors set this to a BaseAlbumDirFactory, and getAlbumDir asks it for the
     * Facturas directory.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    /**
     * Activity-owned listener: cdFragment stays null, so only the facturaActivity branches of
     * onResponse run.
     */
    public FacturaFileResponseListener(Context context, String tag, FacturaActivity facturaActivity) {
        this.context = context;
        this.tag = tag;
        this.mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        this.facturaActivity = facturaActivity;
        this.cdFragment = null;
    }

    /**
     * Fragment-owned listener: facturaActivity stays null, so no File is handed over and the
     * fragment is dismissed instead.
     */
    public FacturaFileResponseListener(Context context, String tag, CustomDialogFragment cdFragment) {
        this.context = context;
        this.tag = tag;
        this.mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        this.cdFragment = cdFragment;
        this.facturaActivity = null;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        Log.d(tag, "Procesando la respuesta del servidor");
        File storageDir;

        if(response != null) {
            storageDir = getAlbumDir();
            if(storageDir != null) {
                // The name is fixed, so each download replaces the previous one: createNewFile
                // just returns false when the file exists, and FileOutputStream then truncates it
                // before writing.
                String urlpath = storageDir.getPath() + File.separator + "factura_ejemplo.pdf";
                File downloadedFile = new File(urlpath);
                try {
                    downloadedFile.createNewFile();
                    // try-with-resources closes the stream even when write fails, and the
                    // IOException then reaches the outer catch.
                    try (FileOutputStream fos = new FileOutputStream(downloadedFile)) {
                        fos.write(response.data);
                        fos.flush();
                    }
                    if(cdFragment != null) {
                        cdFragment.mostrarDialog(false);
                        cdFragment.activarDescargaListener();

                        // If dismissing throws, the dialog is made cancelable instead so the user
                        // can still close it; the two failure branches repeat this pattern.
                        try {
                            cdFragment.dismiss();
                        } catch (Exception e) {
                            cdFragment.setCancelable(true);
                        }
                    }
                    // The file is set before mostrarIconoPDF runs; this is the only branch that
                    // gives the activity a non-null File.
                    if(facturaActivity != null) {
                        facturaActivity.setFacturaDescargada(downloadedFile);
                        facturaActivity.mostrarDialog(false);
                        facturaActivity.activarDescargaListener();
                        facturaActivity.mostrarIconoPDF();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Hubo un problema al descargar el archivo", Toast.LENGTH_SHORT).show();
                    if(cdFragment != null) {
                        cdFragment.mostrarDialog(false);
                        cdFragment.activarDescargaListener();

                        try {
                            cdFragment.dismiss();
                        } catch (Exception e1) {
                            cdFragment.setCancelable(true);
                        }
                    }
                    if(facturaActivity != null) {
                        // After an IOException the file may be partly written or empty, so the
                        // activity gets no file.
                        facturaActivity.setFacturaDescargada(null);
                        facturaActivity.mostrarDialog(false);
                        facturaActivity.activarDescargaListener();
                        facturaActivity.mostrarIconoPDF();
                    }
                }

            } else {
                // Reached when getAlbumDir returns null (storage not mounted, no directory from
                // the factory, or creation failed); nothing is written and the owner is reset as
                // after an IOException.
                Toast.makeText(context, "Hubo un problema al descargar el archivo", Toast.LENGTH_SHORT).show();
                if(cdFragment != null) {
                    cdFragment.mostrarDialog(false);
                    cdFragment.activarDescargaListener();

                    try {
                        cdFragment.dismiss();
                    } catch (Exception e) {
                        cdFragment.setCancelable(true);
                    }
                }
                if(facturaActivity != null) {
                    facturaActivity.setFacturaDescargada(null);
                    facturaActivity.mostrarDialog(false);
                    facturaActivity.activarDescargaListener();
                    facturaActivity.mostrarIconoPDF();
                }
            }
        }
    }

    /**
     * Returns the Facturas directory, creating it if needed, or null. mkdirs returns false both
     * when it fails and when the directory already exists, so exists() tells the two apart: on a
     * second download mkdirs gives false, exists gives true, and the directory is returned.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // ruta y nombre de folder deseados
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDirDocuments("/Facturas", context);
            if (storageDir != null) {
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Log.d("onResponse", "Fallo en crear el directorio");
                        return null;
                    }
                }
            }
        } else {
            Log.v("onResponse", "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }
}
