package com.rentero.clyfsainfoapp.retrofit;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.rentero.clyfsainfoapp.modelo.Factura;
import com.rentero.clyfsainfoapp.utilidades.AlbumStorageDirFactory;
import com.rentero.clyfsainfoapp.utilidades.BaseAlbumDirFactory;
import com.rentero.clyfsainfoapp.utilidades.Utilidades;
import com.rentero.clyfsainfoapp.vistas.ConsultaFacturaActivity;
import com.rentero.clyfsainfoapp.vistas.CustomDialogFragment;
import com.rentero.clyfsainfoapp.vistas.FacturaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance serves one caller. Exactly one of consultaFacturaActivity, dialogFragment or
 * facturaActivity is non-null, depending on the constructor used, and callbacks report only to
 * that one. getFactura reports only to consultaFacturaActivity, and getFacturaPdf only to
 * dialogFragment or facturaActivity.
 */
public class FacturaRequestService {

    // Utilizado para obtener el directorio de descarga de las facturas pdf,
    // si aún no existe se creará uno con dicho nombre
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    // Contexto del Activity que realiza el llamado.
    private final Context mContext;
    // Referencia al Activity ConsultaFacturaActivity, utilizado para realizar
    // las llamadas a algunos de sus métodos cuando un request termina.
    private final ConsultaFacturaActivity consultaFacturaActivity;
    // Referencia al Fragmento CustomDialogFragment, utilizado para ocultar
    // el diálogo de progreso y cerrarse cuando termina la descarga.
    private final CustomDialogFragment dialogFragment;
    // Referencia al Activity FacturaActivity, utilizado para realizar los
    // llamados a methodos del mismo, cuando el request termina.
    private final FacturaActivity facturaActivity;


    /**
     * Utilizado al ejecutar el request de obtención de datos de la factura
     * @param context Contexto del Activity que realiza el llamado
     * @param consultaFacturaActivity referencia al Activity que realizó la llamada
     */
    public FacturaRequestService(Context context, ConsultaFacturaActivity consultaFacturaActivity){

        mContext = context;
        this.consultaFacturaActivity = consultaFacturaActivity;
        dialogFragment = null;
        facturaActivity = null;
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();
    }

    /**
     * Utilizado al ejecutar el request de descarga del PDF de la factura
     * @param context Contexto del Activity que realiza el llamado
     * @param dialogFragment referencia al Fragmento que realizó la solicitud de descarga
     */
    public FacturaRequestService(Context context, CustomDialogFragment dialogFragment){

        mContext = context;
        consultaFacturaActivity = null;
        facturaActivity = null;
        this.dialogFragment = dialogFragment;
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();
    }

    /**
     * Utilizado al ejecutar el request de descarga del PDF de la factura
     * @param context Contexto del Activity que realiza el llamado
     * @param facturaActivity referencia al Activity realizó la solicitud de descarga
     */
    public FacturaRequestService(Context context, FacturaActivity facturaActivity){

        mContext = context;
        this.consultaFacturaActivity = null;
        this.dialogFragment = null;
        this.facturaActivity = facturaActivity;
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();
    }

    /**
     * Realiza el request de obtención de la factura especificada por el nroUsu
     * @param nroUsu número de usuario del cual se desea obtener los datos de la factura
     */
    public void getFactura(long nroUsu) {

        // A new Retrofit client is built on every call. The Gson converter maps the JSON body onto
        // Factura.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utilidades.SERVICE_URl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FacturaService service = retrofit.create(FacturaService.class);
        Call<Factura> call = service.getFactura(nroUsu);
        // Asynchronous. On Android, Retrofit delivers these callbacks on the main thread, which is
        // what allows the Toast and UI calls inside them.
        call.enqueue(new Callback<Factura>() {
            @Override
            public void onResponse(Call<Factura> call, Response<Factura> response) {

                Log.d("Factura", "server contact...");
                if (response.isSuccessful()) {

                    // This can be null for a successful response with an empty body. It is passed
                    // to mostrarResultado as is.
                    Factura factura = response.body();

                    if (consultaFacturaActivity != null) consultaFacturaActivity.mostrarResultado(factura);
                } else {
                    if (consultaFacturaActivity != null) consultaFacturaActivity.mostrarDialog(false);
                    // This uses mContext, while onFailure uses the activity's application context
                    // after checking isDestroyed.
                    Toast.makeText(mContext, "Hubo un problema al consultar la factura", Toast.LENGTH_SHORT).show();
                    Log.d("Factura", "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<Factura> call, Throwable t) {

                if (consultaFacturaActivity != null) {

                    consultaFacturaActivity.mostrarDialog(false);
                    // The Toast is skipped if the activity was destroyed while the request was in
                    // flight. The progress dialog is still hidden first.
                    if (!consultaFacturaActivity.isDestroyed())
                        Toast.makeText(consultaFacturaActivity.getApplicationContext(), "No se pudo realizar la consulta", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Realiza el request de descarga del pdf de la factura y la guarda en el dispositivo
     * @param nroUsu número de usuario de la factura que se desea descargar
     */
    public void getFacturaPdf(long nroUsu){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utilidades.SERVICE_URl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final FacturaService service = retrofit.create(FacturaService.class);
        Call<ResponseBody> call = service.getFacturaPdf(nroUsu);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("Factura PDF", "server contacted and has file");
                if (response.isSuccessful()) {
                    // Null when external storage is not mounted, the factory returns no directory,
                    // or the directory could not be created.
                    File folder = getAlbumDir();
                    if (folder != null) {
                        // Fixed file name, so each download replaces the previous PDF.
                        String filePath = folder.getPath() + File.separator + "factura_servicio.pdf";
                        File pdfFile = new File(filePath);

                        try {
                            // Returns false when the file already exists. The result is ignored
                            // because FileOutputStream truncates the file anyway.
                            pdfFile.createNewFile();
                            try (FileOutputStream fos = new FileOutputStream(pdfFile)) {
                                ResponseBody responseBody = response.body();
                                // Reads the whole PDF into memory before writing. bytes() consumes
                                // and closes the body.
                                fos.write(responseBody.bytes());
                                fos.flush();
                            }
                            // Every outcome uses the same teardown: hide progress, re-enable the
                            // download listener, then dismiss. dismiss can throw, for example
                            // after the host saved its state. In that case the dialog is left
                            // cancelable so the user can still close it.
                            if (dialogFragment != null){
                                dialogFragment.mostrarDialog(false);
                                dialogFragment.activarDescargaListener();
                                try {
                                    dialogFragment.dismiss();
                                } catch (Exception e) {
                                    dialogFragment.setCancelable(true);
                                }
                            }
                            if (facturaActivity != null){
                                // The file is handed over before mostrarIconoPDF, so the icon
                                // reflects the new download.
                                facturaActivity.setFacturaDescargada(pdfFile);
                                facturaActivity.mostrarDialog(false);
                                facturaActivity.activarDescargaListener();
                                facturaActivity.mostrarIconoPDF();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Hubo un problema al descargar el archivo", Toast.LENGTH_SHORT).show();
                            if (dialogFragment != null){
                                dialogFragment.mostrarDialog(false);
                                dialogFragment.activarDescargaListener();
                                try {
                                    dialogFragment.dismiss();
                                } catch (Exception ad) {
                                    dialogFragment.setCancelable(true);
                                }

                            }
                            if (facturaActivity != null){
                                // Clears the reference, because the file on disk may be partial
                                // after a write error.
                                facturaActivity.setFacturaDescargada(null);
                                facturaActivity.mostrarDialog(false);
                                facturaActivity.activarDescargaListener();
                                facturaActivity.mostrarIconoPDF();
                            }

                        }
                    } else {
                        Toast.makeText(mContext, "Hubo un problema al descargar el archivo", Toast.LENGTH_SHORT).show();
                        if (dialogFragment != null){
                            dialogFragment.mostrarDialog(false);
                            dialogFragment.activarDescargaListener();
                            try {
                                dialogFragment.dismiss();
                            } catch (Exception ad) {
                                dialogFragment.setCancelable(true);
                            }
                        }
                        // Here setFacturaDescargada and mostrarIconoPDF are not called, so any
                        // earlier file reference stays as it was.
                        if (facturaActivity != null){
                            facturaActivity.mostrarDialog(false);
                            facturaActivity.activarDescargaListener();
                        }

                    }
                } else {
                    Toast.makeText(mContext, "Hubo un problema al descargar el archivo", Toast.LENGTH_SHORT).show();
                    Log.d("Factura PDF", "server contact failed");

                    if (dialogFragment != null){
                        dialogFragment.mostrarDialog(false);
                        dialogFragment.activarDescargaListener();
                        try {
                            dialogFragment.dismiss();
                        } catch (Exception ad) {
                            dialogFragment.setCancelable(true);
                        }
                    }
                    if (facturaActivity != null){
                        facturaActivity.mostrarDialog(false);
                        facturaActivity.activarDescargaListener();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Factura PDF", "error");
                Toast.makeText(mContext, "Hubo un problema al descargar el archivo", Toast.LENGTH_SHORT).show();
                if (dialogFragment != null){
                    // On a network failure the dialog is only made cancelable, not dismissed.
                    dialogFragment.setCancelable(true);
                    dialogFragment.mostrarDialog(false);
                    dialogFragment.activarDescargaListener();
                }
                if (facturaActivity != null){
                    facturaActivity.mostrarDialog(false);
                    facturaActivity.activarDescargaListener();
                }
            }
        });
    }

    /**
     * Obtiene el direcotrio donde se guardaran los archivos pdf descargados.
     * Si aun no existe, el directorio es creado.
     * @return directorio donde se guardan los pdf
     */
    private File getAlbumDir() {
        File storageDir;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            // The factory may return null. That null is returned unchanged without trying to
            // create anything.
            storageDir = mAlbumStorageDirFactory.getAlbumStorageDirDocuments("/Facturas",mContext);

            if (storageDir != null) {
                // mkdirs also returns false when the directory already exists. The exists() check
                // separates that case from a real failure.
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Log.d("onResponse", "Fallo en crear el directorio");
                        return null;
                    }
                }
            }

        } else {
            Log.v("onResponse", "External storage is not mounted READ/WRITE.");
            storageDir = null;

        }
        return storageDir;
    }



}
