/*
 * Writes JSON data or plain text into subfolders of the app's external Documents directory. Each
 * of the four static methods repeats the same steps: check that external storage is mounted,
 * resolve the subfolder through BaseAlbumDirFactory, create the subfolder if needed, build a file
 * name, then write the content's text, replacing whatever the file held before. Every failure ends
 * in a log line rather than an exception, so callers cannot tell whether a write happened. JSON
 * goes under the FILE_PARAM_NAME folder and plain text under FILE_OTHER_NAME.
 */
package com.rentero.clyfsainfoapp.utilidades;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase utilitaria con métodos estáticos para almacenar los datos en el dispositivo movíl
 */
public final class FileManager {


    /**
     * Saves the array's compact text to <key><sufijo>.json, so the suffix lets one key keep
     * several files side by side; for example key "datos" with sufijo "_2" gives
     * .../PARAMETROS/datos_2.json.
     */
    public static void saveContentIntoJsonFile(JSONArray jsonArray, Context context, String key, String sufijo) {
        try {

            AlbumStorageDirFactory mAlbumStorageDirFactory = new BaseAlbumDirFactory();

            File albumF = null;
            // Without mounted storage the method returns at once and writes nothing, and the
            // caller gets no signal either way.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // Get the app's documents directory.
                albumF = mAlbumStorageDirFactory.getAlbumStorageDirDocuments(Utilidades.FILE_PARAM_NAME, context);

                if (albumF != null) {
                    // mkdirs() also returns false when the folder already exists, so exists()
                    // separates that normal case from a real failure. A real failure is only
                    // logged; the later createNewFile() then throws an IOException, which the
                    // catch at the end handles.
                    if (!albumF.mkdirs()) {
                        if (!albumF.exists()) {
                            Log.d(key, "failed to create directory");
                        }
                    }
                }
            } else {
                Log.d(key, "External storage is not mounted READ/WRITE.");
                return;
            }

            // The folder path is the Documents directory joined by plain string concatenation with
            // "/PARAMETROS", and the file name follows another separator.
            String file = albumF.getPath() + File.separator + key + sufijo + ".json";

            File archivo = new File(file);
            // informamos que si no existe el archivo lo crearemos en el primer guardado
            archivo.createNewFile();
            // createNewFile() returns false for an existing file, but this stream truncates the
            // file anyway, so each save fully replaces the earlier content. Try-with-resources
            // closes the writer and the stream even when write() fails, and the writer uses the
            // platform default charset.
            try (FileOutputStream salida = new FileOutputStream(archivo);
                 OutputStreamWriter stream = new OutputStreamWriter(salida)) {
                stream.write(jsonArray.toString());

                stream.flush();
            }

        } catch (IOException e) {
            // Only IOException is caught; the stack trace and this log line are the only record of
            // a failed save.
            e.printStackTrace();
            Log.i("TAG", "Hubo un inconveniente al guardar el archivo");
        }
    }

    /*
     Este método escribe en un archivo de texto el contenido de un objeto JSONObject
     */
    public static void saveContentIntoJsonFile(JSONObject jsonObject, Context context, String key) {
        try {

            AlbumStorageDirFactory mAlbumStorageDirFactory = new BaseAlbumDirFactory();

            File albumF = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // Get the app's documents directory.
                albumF = mAlbumStorageDirFactory.getAlbumStorageDirDocuments(Utilidades.FILE_PARAM_NAME, context);

                if (albumF != null) {
                    if (!albumF.mkdirs()) {
                        if (!albumF.exists()) {
                            Log.d(key, "failed to create directory");
                        }
                    }
                }
            } else {
                Log.d(key, "External storage is not mounted READ/WRITE.");
                return;
            }

            // Same steps as the array version, but the name is just <key>.json, so two calls with
            // the same key overwrite each other.
            String file = albumF.getPath() + File.separator + key + ".json";

            File archivo = new File(file);
            // informamos que si no existe el archivo lo crearemos en el primer guardado
            archivo.createNewFile();
            try (FileOutputStream salida = new FileOutputStream(archivo);
                 OutputStreamWriter stream = new OutputStreamWriter(salida)) {
                // JSONObject.toString() produces the object on a single line without indentation.
                stream.write(jsonObject.toString());

                stream.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "Hubo un inconveniente al guardar el archivo");
        }
    }

    /*
     Este método escribe en un archivo de texto el contenido de un objeto String
     */
    public static void saveContentIntoFile(String response, Context context) {
        try {

            AlbumStorageDirFactory mAlbumStorageDirFactory = new BaseAlbumDirFactory();

            File albumF = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // Get the app's documents directory.
                albumF = mAlbumStorageDirFactory.getAlbumStorageDirDocuments(Utilidades.FILE_OTHER_NAME, context);

                if (albumF != null) {
                    if (!albumF.mkdirs()) {
                        if (!albumF.exists()) {
                            Log.d("FileManager", "failed to create directory");
                        }
                    }
                }
            } else {
                Log.d("FileManager", "External storage is not mounted READ/WRITE.");
                return;
            }

            // The formatter uses the device's default time zone, so the name reflects local time.
            SimpleDateFormat s = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
            String format = s.format(new Date());

            // The name carries the time only to the second, in day_month_year_hourminutesecond
            // order, so two saves within the same second target the same file and the later one
            // replaces the earlier.
            String file = albumF.getPath() + File.separator + "datos_" + format + ".txt";

            File archivo = new File(file);
            // informamos que si no existe el archivo lo crearemos en el primer guardado
            archivo.createNewFile();
            try (FileOutputStream salida = new FileOutputStream(archivo);
                 OutputStreamWriter stream = new OutputStreamWriter(salida)) {
                stream.write(response);

                stream.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("FileManager", "Hubo un inconveniente al guardar el archivo");
        }
    }

    /*
     Este método escribe en un archivo de texto el contenido de un objeto String
    */
    public static void saveContentIntoFile(String response, String tipo, Context context) {
        try {

            AlbumStorageDirFactory mAlbumStorageDirFactory = new BaseAlbumDirFactory();

            File albumF = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // Get the app's documents directory.
                albumF = mAlbumStorageDirFactory.getAlbumStorageDirDocuments(Utilidades.FILE_OTHER_NAME, context);

                if (albumF != null) {
                    if (!albumF.mkdirs()) {
                        if (!albumF.exists()) {
                            Log.d("FileManager", "failed to create directory");
                        }
                    }
                }
            } else {
                Log.d("FileManager", "External storage is not mounted READ/WRITE.");
                return;
            }

            SimpleDateFormat s = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
            String format = s.format(new Date());

            // tipo takes the place of the fixed "datos_" prefix and is used as given, with no
            // separator added, so tipo "recibo_" gives recibo_<timestamp>.txt in the OTROS folder.
            String file = albumF.getPath() + File.separator + tipo + format + ".txt";

            File archivo = new File(file);
            // informamos que si no existe el archivo lo crearemos en el primer guardado
            archivo.createNewFile();
            try (FileOutputStream salida = new FileOutputStream(archivo);
                 OutputStreamWriter stream = new OutputStreamWriter(salida)) {
                stream.write(response);

                stream.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("FileManager", "Hubo un inconveniente al guardar el archivo");
        }
    }
}
