/*
 * Checks FileManager against Robolectric's emulated external storage. With storage mounted, a
 * JSONObject and a JSONArray are written under Documents/PARAMETROS, named from the given name
 * plus an optional suffix, and free text is written as one file under Documents/OTROS. With
 * storage unmounted, every save call returns without throwing and neither folder is created.
 */
package com.rentero.clyfsainfoapp.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private static String leer(File archivo) throws Exception {
        return new String(Files.readAllBytes(archivo.toPath()), "UTF-8");
    }

    @Test
    public void guardaJsonYTextoEnLaCarpetaDeDocumentos() throws Exception {
        // Mounted storage is the precondition for the saves below; the second test shows that
        // nothing is written when storage is unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        File documentos = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        FileManager.saveContentIntoJsonFile(new JSONObject().put("nrousu", 1001), context, "usuario");
        // The file is the given name plus .json, and its content is the compact JSONObject text
        // with no spaces.
        assertEquals("{\"nrousu\":1001}", leer(new File(documentos, "PARAMETROS/usuario.json")));

        // The fourth argument is appended to the name, so prefijos and _1 give prefijos_1.json.
        FileManager.saveContentIntoJsonFile(new JSONArray().put("0981"), context, "prefijos", "_1");
        assertEquals("[\"0981\"]", leer(new File(documentos, "PARAMETROS/prefijos_1.json")));

        FileManager.saveContentIntoFile("factura consultada", "consulta_", context);
        // Only the count and the content are checked, not the file name built from the consulta_
        // prefix.
        File[] otros = new File(documentos, "OTROS").listFiles();
        assertEquals(1, otros.length);
        assertEquals("factura consultada", leer(otros[0]));
    }

    @Test
    public void sinAlmacenamientoExternoNoFallaNiGuarda() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Context context = RuntimeEnvironment.getApplication();

        FileManager.saveContentIntoJsonFile(new JSONObject().put("nrousu", 1001), context, "usuario");
        FileManager.saveContentIntoJsonFile(new JSONArray().put("0981"), context, "prefijos", "_1");
        FileManager.saveContentIntoFile("factura consultada", context);
        FileManager.saveContentIntoFile("factura consultada", "consulta_", context);
        File documentos = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // Both folders are checked, so a save that created either one fails the test.
        assertFalse(new File(documentos, "PARAMETROS").exists() || new File(documentos, "OTROS").exists());
    }
}
