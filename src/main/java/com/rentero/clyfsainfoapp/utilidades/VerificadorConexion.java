/*
 * Tells whether the device is connected, in three ways: by scanning every network the system
 * reports, by asking for the active network (counting one that is still connecting), or by making
 * a real HTTP request on a background thread. verificarConexion also records whether the link is
 * wifi or mobile in tipoConexion. optenerDatosConexion reads that field right after calling
 * verificarConexion, so the field holds a value only after a check has run.
 */
package com.rentero.clyfsainfoapp.utilidades;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class VerificadorConexion {

    private final Context context;

    // constants
    private static final String TAG = "VerificadorConexion";
    private static final int MAX_PREFETCH_CACHE = 40000;
    private static final int DEFAULT_PREFETCH_CACHE = 10000;
    /**
     * Null until verificarConexion runs; after that it is "wifi", "datos moviles" or an empty
     * string.
     */
    private String tipoConexion;

    public VerificadorConexion(Context context) {
        this.context = context;
    }

    public boolean verificarConexion(){

        boolean connected = false;
        boolean connectedWifi = false;
        boolean connectedMobile = false;
        // get network info
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // check Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            Network[] networks = connectivityManager.getAllNetworks();
            // Any connected network sets connected, even one that is neither wifi nor mobile; in
            // that case connected is true while tipoConexion ends up empty.
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo == null) continue;
                if( (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) && (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) ){
                    connectedWifi = true;
                }
                if( (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) ){
                    connectedMobile = true;
                }
                if( networkInfo.getState().equals(NetworkInfo.State.CONNECTED) ){
                    connected = true;
                }
            }
        } else {
            // check connected
            //noinspection deprecation
            connectedWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            // Before Lollipop only wifi and mobile are inspected, and the mobile entry is checked
            // for null before it is used.
            connectedMobile = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            if(connectedWifi || connectedMobile){
                connected = true;
            }
        }
        // Wifi takes precedence when both are up, so a phone on wifi with mobile data also active
        // reports "wifi".
        if(connectedWifi){
            tipoConexion = "wifi";
        }else if(connectedMobile){
            tipoConexion = "datos moviles";
        }else{
            tipoConexion = "";
        }
        return connected;
    }

    /*
     * Verifica el acceso real a internet realizando una petición HTTP en un hilo aparte
     * y esperando su resultado
     */
    public boolean isOnline(final Context ctx) {
        // The active network is read on the calling thread and captured by the task, while the
        // HTTP probe itself runs on a new thread.
        final NetworkInfo networkInfo = ((ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        FutureTask<Boolean> connectedFutureTask = new FutureTask<>(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (networkInfo.isAvailable()) {
                    if (networkInfo.isConnected()) {
                        try {
                            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.google.com").openConnection();
                            connection.setRequestProperty("User-Agent", "Test");
                            connection.setRequestProperty("Connection", "close");
                            connection.setConnectTimeout(1500);
                            connection.connect();
                            // Only an HTTP 200 counts as online. Any other status, or an
                            // IOException such as the 1500 ms connect timeout running out, yields
                            // false.
                            boolean ok = connection.getResponseCode() == 200;
                            connection.disconnect();
                            return ok;
                        } catch (IOException e) {
                            Log.e(TAG, "Error checking internet connection", e);
                        }
                    } else {
                        Log.d(TAG, "No network available!");
                    }
                } else {
                    Log.d(TAG, "No network available!");
                }
                return false;
            }
        });

        Thread t = new Thread(connectedFutureTask);
        t.start();

        try {
            // get() blocks the caller until the probe finishes; interruption or an exception
            // thrown inside the task also yields false.
            return connectedFutureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean verificarConexionOEnProceso(Context context)
    {
        ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike verificarConexion, this also returns true while the active network is still
        // connecting, and it records no connection type.
        return ((connectivityManager.getActiveNetworkInfo() != null) && (connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()));
    }

    /**
     * Returns a two-element array: "conectado" or "desconectado" first, then the type recorded by
     * the same check, for example {"conectado", "wifi"}.
     */
    public String[] optenerDatosConexion () {
        String conexionActiva = "";
        if(verificarConexion()) {
            conexionActiva = "conectado";
        }else{
            conexionActiva = "desconectado";
        }
        return new String[]{conexionActiva, tipoConexion};
    }
}
