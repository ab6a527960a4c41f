package com.rentero.clyfsainfoapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Arranca una sola vez el servidor de prueba de stubs/, lo apaga cuando una prueba lo pide y
 * espera las respuestas que Volley y Retrofit entregan en el hilo principal.
 */
public final class ServidorDePrueba {

    /**
     * Loaded through the system class loader so every test class reaches the same static server,
     * whatever loader runs the test.
     */
    public static void iniciar() throws Exception {
        try {
            ClassLoader.getSystemClassLoader().loadClass("ServidorFacturas")
                    .getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } catch (InvocationTargetException e) {
            // ya está escuchando desde una prueba anterior
            if (!(e.getCause() instanceof BindException)) {
                // Any failure other than the port already being in use is rethrown.
                throw e;
            }
        }
    }

    /* Apaga el servidor, como si la red se cayera; iniciar() lo vuelve a levantar */
    public static void detener() throws Exception {
        Field servidor = ClassLoader.getSystemClassLoader().loadClass("ServidorFacturas").getDeclaredField("servidor");
        // Same loader as iniciar(), so this stops the instance it started. stop(0) closes at once
        // without waiting for open exchanges.
        servidor.setAccessible(true);
        ((HttpServer) servidor.get(null)).stop(0);
    }

    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Polls at most 100 times 100 ms, about 10 s, and returns without failing. Callers assert
        // afterwards. Idling the main looper delivers the posted responses.
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
