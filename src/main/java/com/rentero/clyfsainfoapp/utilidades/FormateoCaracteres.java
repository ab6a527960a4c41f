package com.rentero.clyfsainfoapp.utilidades;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Clase utilitaria para dar formato a los valores que se muestran al usuario
 */
public final class FormateoCaracteres {

    /* Devuelve el número con los miles separados por '.' y los decimales después de ',' */
    public static String formatearDouble(double valor) {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        // Keeps at most two decimals and drops zeros: 1234567.0 gives "1.234.567", 1234.5 gives
        // "1.234,5", and 1234.567 gives "1.234,57".
        return new DecimalFormat("#,##0.##", simbolos).format(valor);
    }
}
