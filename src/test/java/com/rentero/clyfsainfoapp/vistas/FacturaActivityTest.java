/*
 * Opens FacturaActivity with an intent carrying a Factura and its user number, then checks how it
 * formats and colours the invoice. It also checks the PDF download through the button, through the
 * greeting call and through Retrofit. Each test first starts the local ServidorFacturas and mounts
 * emulated external storage, because downloads are written under the app's Documents folder. The
 * descargar helper fills in the meter and phone, clicks download and polls until the view-PDF link
 * shows or a toast appears. The assertions that follow then tell success, server error and
 * validation failure apart.
 */
package com.rentero.clyfsainfoapp.vistas;

import static com.rentero.clyfsainfoapp.ServidorDePrueba.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentero.clyfsainfoapp.R;
import com.rentero.clyfsainfoapp.ServidorDePrueba;
import com.rentero.clyfsainfoapp.modelo.Factura;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FacturaActivityTest {

    @Before
    public void preparar() throws Exception {
        ServidorDePrueba.iniciar();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /* La factura del usuario 1001 de stubs/facturas.properties */
    static Factura factura(String codTipoConex, String aviso) {
        // Every field is fixed except the connection type and the notice, which the colour and
        // visibility tests vary; CustomDialogFragmentTest reuses this builder.
        Factura factura = new Factura();
        factura.setNrofact(5512);
        factura.setNroUsu(1001);
        factura.setMes(11);
        factura.setAnho(2026);
        factura.setMesLetra("NOVIEMBRE");
        factura.setConsumo(1234.5);
        factura.setCodTipoConex(codTipoConex);
        factura.setMonto(1234567);
        factura.setNroComprobante("001-001-0005512");
        factura.setFechaVencimiento("20/12/2026");
        factura.setTotalDeuda(1484567.0);
        factura.setEstadoFactura("PENDIENTE");
        factura.setAviso(aviso);
        return factura;
    }

    private static FacturaActivity abrir(Factura factura) {
        // The intent carries the Factura under factura and the user number under nrousu, both
        // taken from the same Factura.
        Intent intent = new Intent().putExtra("factura", factura).putExtra("nrousu", factura.getNroUsu());
        // setup runs create, start and resume, so the views are filled before the test reads them.
        return Robolectric.buildActivity(FacturaActivity.class, intent).setup().get();
    }

    private static String texto(FacturaActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void descargar(FacturaActivity activity, String medidor, String telefono) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editTextNroMedidor)).setText(medidor);
        ((EditText) activity.findViewById(R.id.editTextNroTelef)).setText(telefono);
        activity.findViewById(R.id.buttonDescargarFact).performClick();
        View textVerPdf = activity.findViewById(R.id.textVerPdf);
        // Either outcome ends the wait. When neither comes, as with invalid fields, esperar runs
        // its full 100 rounds of 100 ms and then returns.
        esperar(() -> textVerPdf.getVisibility() == View.VISIBLE || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void muestraLosValoresFormateadosYElAvisoEnVerde() {
        FacturaActivity activity = abrir(factura("6524", "Pague antes del vencimiento"));
        // With '.' for thousands and ',' for decimals, 1234.5 reads 1.234,5. The whole-number
        // amounts show no decimals, so 1484567.0 reads 1.484.567.
        assertTrue(texto(activity, R.id.textViewConsumo).contains("1.234,5 kWh"));
        assertTrue(texto(activity, R.id.textViewTotalImporteFactura).endsWith("Gs. 1.234.567"));
        assertTrue(texto(activity, R.id.textViewTotalDeuda).endsWith("Gs. 1.484.567"));
        assertTrue(texto(activity, R.id.textViewPeriodo).endsWith("11-2026"));
        assertTrue(texto(activity, R.id.textViewEstadoFact).endsWith("PENDIENTE"));
        TextView aviso = activity.findViewById(R.id.textViewAviso);
        assertEquals("Pague antes del vencimiento", aviso.getText().toString());
        // Connection type 6524 is expected to show the notice in colorVerde; the next test uses
        // 6510 and expects colorRojo.
        assertEquals(activity.getResources().getColor(R.color.colorVerde), aviso.getCurrentTextColor());
    }

    @Test
    public void elAvisoDeOtraConexionVaEnRojoYSinAvisoSeOculta() {
        TextView aviso = abrir(factura("6510", "Corte programado")).findViewById(R.id.textViewAviso);
        assertEquals(aviso.getResources().getColor(R.color.colorRojo), aviso.getCurrentTextColor());
        // A notice made only of a space is expected to hide the view, so blank text counts as no
        // notice.
        assertEquals(View.GONE, abrir(factura("6524", " ")).findViewById(R.id.textViewAviso).getVisibility());
    }

    @Test
    public void descargaElPdfYLoAbreConElFileProvider() throws Exception {
        FacturaActivity activity = abrir(factura("6524", ""));
        // ServidorFacturas returns a PDF from obtenerpdf-oficial only when nromed and nro-telefono
        // exactly equal the stored medidor and telefono for nrousu; otherwise it answers 404.
        descargar(activity, "4321", "123456");

        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Facturas/factura_ejemplo.pdf");
        // ServidorFacturas encodes its PDF in ISO-8859-1 and begins it with %PDF-1.4, so reading
        // with the same charset gives the header back byte for byte.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textVerPdf).getVisibility());

        activity.findViewById(R.id.textVerPdf).performClick();
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        // The expected URI uses the com.rentero.clyfsainfoapp.vistas authority, so the viewer is
        // given a content URI rather than the file path.
        assertEquals("content://com.rentero.clyfsainfoapp.vistas/facturas/factura_ejemplo.pdf", ver.getDataString());
    }

    @Test
    public void elSaludoAlServidorSigueConLaDescarga() throws Exception {
        FacturaActivity activity = abrir(factura("6524", ""));
        ((EditText) activity.findViewById(R.id.editTextNroMedidor)).setText("4321");
        ((EditText) activity.findViewById(R.id.editTextNroTelef)).setText("123456");
        // The fields are filled first because saludar with F is expected to go on into the same
        // download the button starts.
        activity.saludar("F");
        View textVerPdf = activity.findViewById(R.id.textVerPdf);
        esperar(() -> textVerPdf.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, textVerPdf.getVisibility());
    }

    @Test
    public void camposIncompletosNoDescargan() throws Exception {
        FacturaActivity activity = abrir(factura("6524", ""));
        descargar(activity, "432", "");
        // A three-digit meter and an empty phone are both expected to be flagged on their fields
        // with no request made. The button stays enabled, the progress bar stays hidden and no
        // toast appears.
        assertNotNull(((EditText) activity.findViewById(R.id.editTextNroMedidor)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.editTextNroTelef)).getError());
        assertTrue(activity.findViewById(R.id.buttonDescargarFact).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarDescargar).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unMedidorEquivocadoRecibeElErrorDelServidor() throws Exception {
        FacturaActivity activity = abrir(factura("6524", ""));
        descargar(activity, "9999", "123456");
        // Meter 9999 does not match, so the server answers 404; the button must be enabled again
        // afterwards.
        assertEquals("No hay información disponible en el servidor. ", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.buttonDescargarFact).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.textVerPdf).getVisibility());
    }

    @Test
    public void laDescargaPorRetrofitEntregaElArchivo() throws Exception {
        // Retrofit entrega sus respuestas en el hilo principal solo en la máquina virtual del teléfono
        System.setProperty("java.vm.name", "Dalvik");
        FacturaActivity activity = abrir(factura("6524", ""));
        activity.descargarFacturaRetrofit();
        View textVerPdf = activity.findViewById(R.id.textVerPdf);
        esperar(() -> textVerPdf.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, textVerPdf.getVisibility());
        assertTrue(activity.findViewById(R.id.buttonDescargarFact).isEnabled());
        // The Retrofit path is expected to save under factura_servicio.pdf, a different name from
        // the factura_ejemplo.pdf written by the button path.
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Facturas/factura_servicio.pdf").length() > 0);
    }

    @Test
    public void laDescargaPorRetrofitFallidaDejaElBotonActivo() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        Factura sinPdf = factura("6524", "");
        sinPdf.setNroUsu(9999);
        // First failure: the server is up, but user 9999 is expected to have no PDF, so the reply
        // is a 404.
        esperarElBotonTrasRetrofit(abrir(sinPdf));

        // Second failure: with the server stopped the request cannot connect. The finally block
        // restarts the server so later tests in the same JVM still find it.
        ServidorDePrueba.detener();
        try {
            esperarElBotonTrasRetrofit(abrir(factura("6524", "")));
        } finally {
            ServidorDePrueba.iniciar();
        }
        // Only the toast from the last failure, the connection one, is checked.
        assertEquals("Hubo un problema al descargar el archivo", ShadowToast.getTextOfLatestToast());
    }

    private static void esperarElBotonTrasRetrofit(FacturaActivity activity) throws InterruptedException {
        View boton = activity.findViewById(R.id.buttonDescargarFact);
        activity.descargarFacturaRetrofit();
        // The button being enabled again is the signal that the failure callback has run.
        esperar(boton::isEnabled);
        assertTrue(boton.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarDescargar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textVerPdf).getVisibility());
    }
}
