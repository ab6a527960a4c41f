package com.rentero.clyfsainfoapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Arranca una sola vez el servidor de prueba de stubs/ y espera las respuestas que Volley y
 * Retrofit entregan en el hilo principal.
 */
public final class ServidorDePrueba {

    public static void iniciar() throws Exception {
        try {
            ClassLoader.getSystemClassLoader().loadClass("ServidorFacturas")
                    .getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } catch (InvocationTargetException e) {
            // ya está escuchando desde una prueba anterior
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
    }

    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
