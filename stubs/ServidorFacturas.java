/*
 * Servidor de prueba: reemplaza al servidor de archivos de la empresa ("fileserver.api", puerto
 * 9899), que no está disponible fuera de ella. Responde desde facturas.properties: el saludo, la
 * factura de cada usuario en JSON y un PDF hecho con sus datos.
 * Uso: java stubs/ServidorFacturas.java [puerto] [archivo de datos]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class ServidorFacturas {

    private static final String RAIZ = "/fileserver.api/";
    static HttpServer servidor;

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 9899;
        Properties datos = new Properties();
        try (Reader lector = Files.newBufferedReader(Paths.get(args.length > 1 ? args[1] : "stubs/facturas.properties"))) {
            datos.load(lector);
        }
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext(RAIZ, intercambio -> responder(intercambio, datos));
        servidor.start();
        System.out.println("Servidor de facturas en http://127.0.0.1:" + puerto + RAIZ);
    }

    private static void responder(HttpExchange intercambio, Properties datos) throws IOException {
        String ruta = intercambio.getRequestURI().getPath().substring(RAIZ.length());
        Map<String, String> parametros = parametros(intercambio.getRequestURI().getQuery());
        String[] partes = ruta.split("/");
        String usuario = partes[partes.length - 1];
        byte[] cuerpo = null;
        String tipo = "application/json; charset=utf-8";

        if (ruta.isEmpty()) {
            cuerpo = ("{\"servicio\":\"fileserver.api\",\"usuarios\":" + usuarios(datos).size() + "}").getBytes(StandardCharsets.UTF_8);
        } else if (ruta.startsWith("facturas/obtenerpdf-oficial")) {
            usuario = parametros.get("nrousu");
            if (existe(datos, usuario)
                    && datos.getProperty(usuario + ".medidor").equals(parametros.get("nromed"))
                    && datos.getProperty(usuario + ".telefono").equals(parametros.get("nro-telefono"))) {
                cuerpo = pdf(datos, usuario);
            }
            tipo = "application/pdf";
        } else if (ruta.matches("facturas/obtenerpdf/\\d+") && existe(datos, usuario)) {
            cuerpo = pdf(datos, usuario);
            tipo = "application/pdf";
        } else if (ruta.matches("facturas/(v2/)?\\d+") && existe(datos, usuario)) {
            StringBuilder json = new StringBuilder();
            for (String campo : campos(datos, usuario)) {
                json.append(json.length() == 0 ? "{" : ",").append('"').append(campo).append("\":")
                        .append(datos.getProperty(usuario + "." + campo));
            }
            cuerpo = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        }

        int estado = 200;
        if (cuerpo == null) {
            // con cuerpo: Volley falla al cerrar una respuesta de error vacía
            estado = 404;
            tipo = "application/json; charset=utf-8";
            cuerpo = ("{\"error\":\"Sin datos para " + ruta + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static Map<String, String> parametros(String consulta) {
        Map<String, String> parametros = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                String[] claveValor = par.split("=", 2);
                parametros.put(claveValor[0], claveValor.length > 1 ? claveValor[1] : "");
            }
        }
        return parametros;
    }

    private static TreeSet<String> usuarios(Properties datos) {
        TreeSet<String> usuarios = new TreeSet<>();
        for (String clave : datos.stringPropertyNames()) {
            usuarios.add(clave.substring(0, clave.indexOf('.')));
        }
        return usuarios;
    }

    private static boolean existe(Properties datos, String usuario) {
        return usuario != null && datos.getProperty(usuario + ".nrofact") != null;
    }

    /* Los campos de la factura del usuario; medidor y teléfono solo sirven para comprobar la descarga */
    private static TreeSet<String> campos(Properties datos, String usuario) {
        TreeSet<String> campos = new TreeSet<>();
        for (String clave : datos.stringPropertyNames()) {
            if (clave.startsWith(usuario + ".")) {
                campos.add(clave.substring(usuario.length() + 1));
            }
        }
        campos.remove("medidor");
        campos.remove("telefono");
        return campos;
    }

    /* Un PDF de una página con un renglón por cada campo de la factura */
    private static byte[] pdf(Properties datos, String usuario) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL");
        for (String campo : campos(datos, usuario)) {
            String valor = campo + ": " + datos.getProperty(usuario + "." + campo).replace("\"", "");
            texto.append(" (").append(valor.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        texto.append(" ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objetos.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
