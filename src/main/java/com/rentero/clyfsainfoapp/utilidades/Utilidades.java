/*
 * Holds shared constants: storage subfolder names, Volley request tags, the base service URL and
 * request timeouts.
 */
package com.rentero.clyfsainfoapp.utilidades;

public class Utilidades {

    public static final String FILE_PARAM_NAME = "/PARAMETROS";
    public static final String FILE_OTHER_NAME = "/OTROS";

    public static final String PDF_REQUEST_TAG = "pdf_request_tag";
    public static final String CONSULTA_REQUEST_TAG = "consulta_request_tag";

    private static final String PROTOCOL = "http://";
    // el host puede cambiarse con la propiedad del sistema "servidor.host"
    private static final String HOST = System.getProperty("servidor.host", "203.0.113.10");
    private static final String PUERTO_HOST = ":9899";
    private static final String SUB_DOMAIN_NAME = "/fileserver.api/";
    public static final String SERVICE_URl = PROTOCOL + HOST + PUERTO_HOST + SUB_DOMAIN_NAME;

    public static final int CURRENT_TIME_OUT_MS = 8000;

    /**
     * Twice the base value, so 16000 ms.
     */
    public static final int CURRENT_TIME_OUT_MS_FOR_MEDIUM_RESPONSE = CURRENT_TIME_OUT_MS * 2;

    public static final int CURRENT_TIME_OUT_MS_FOR_BIG_RESPONSE = 70000;
}
