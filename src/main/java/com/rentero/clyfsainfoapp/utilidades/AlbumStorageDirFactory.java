package com.rentero.clyfsainfoapp.utilidades;

import android.content.Context;

import java.io.File;

/**
 * Esta clase se usa para obtener el directorio en el que se almacenaran los archivos descargados
 */
public abstract class AlbumStorageDirFactory {
    /**
     * Returns the folder for nombre without creating it; callers create it themselves with mkdirs.
     */
    public abstract File getAlbumStorageDirDocuments(String nombre, Context context);
}
