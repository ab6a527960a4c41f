package com.rentero.clyfsainfoapp.utilidades;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Implementación de la clase que obtiene el directorio en el que se almacenaran los archivos descargados
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    /**
     * nombre is appended with no separator, so it must start with one: "/OTROS" gives
     * .../Documents/OTROS, while "OTROS" would give DocumentsOTROS.
     */
    @Override
    public File getAlbumStorageDirDocuments(String nombre, Context context) {

        //al utilizar el método context.getExternalFilesDir() los archivos son eliminados cuando se desinstala
        //la aplicación
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + nombre);
    }
}
