/*
 * Drives ConsultaFacturaActivity against the local ServidorFacturas, which is started before each
 * test. Each outcome is read as either a toast or a started FacturaActivity intent carrying the
 * Factura under the factura extra. The helpers type the user number, click consult and poll with
 * esperar until a toast or an intent shows up; facturaAbierta then consumes that intent. The click
 * path, the greeting path through saludar and the Retrofit path through consultarFacturaRetrofit
 * are each exercised.
 */
package com.rentero.clyfsainfoapp.vistas;

import static com.rentero.clyfsainfoapp.ServidorDePrueba.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.rentero.clyfsainfoapp.R;
import com.rentero.clyfsainfoapp.ServidorDePrueba;
import com.rentero.clyfsainfoapp.modelo.Factura;
import com.rentero.clyfsainfoapp.utilidades.VerificadorConexion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultaFacturaActivityTest {

    private ConsultaFacturaActivity activity;

    @Before
    public void abrir() throws Exception {
        // iniciar ignores the BindException raised when an earlier test already bound the port, so
        // calling it before every test is harmless.
        ServidorDePrueba.iniciar();
        activity = Robolectric.setupActivity(ConsultaFacturaActivity.class);
    }

    private void escribir(String nroUsu) {
        ((EditText) activity.findViewById(R.id.editTextNroUsuario)).setText(nroUsu);
    }

    private void consultar(String nroUsu) throws InterruptedException {
        escribir(nroUsu);
        activity.findViewById(R.id.buttonConsultarFactura).performClick();
        // esperar gives up after 100 rounds of 100 ms without failing, so the assertions that
        // follow are what decide the test.
        esperar(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
    }

    private Factura facturaAbierta() throws InterruptedException {
        // peek leaves the intent queued so the wait can observe it; get on the next line removes
        // it, so a second call would see null.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacturaActivity.class.getName(), intent.getComponent().getClassName());
        return (Factura) intent.getSerializableExtra("factura");
    }

    @Test
    public void unUsuarioConocidoAbreSuFactura() throws Exception {
        consultar("1001");
        Factura factura = facturaAbierta();
        assertEquals(5512, factura.getNrofact());
        assertEquals("001-001-0005512", factura.getNroComprobante());
    }

    @Test
    public void unNumeroVacioONoNumericoSeRechaza() throws Exception {
        consultar("  ");
        assertEquals("Debe escribir su número de usuario", ShadowToast.getTextOfLatestToast());
        // The first toast is still the latest, so this call's wait ends at once; the assertion
        // therefore needs the validation toast to be shown during the click itself.
        consultar("12a");
        assertEquals("Número de usuario incorrecto", ShadowToast.getTextOfLatestToast());
        // Neither rejected input may start FacturaActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unUsuarioDesconocidoRecibeElErrorDelServidor() throws Exception {
        consultar("9999");
        // ServidorFacturas answers 404 with a JSON error body when it finds no nrofact entry for
        // the user; the app's message is expected with its trailing space.
        assertEquals("No hay información disponible en el servidor. ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unaFacturaSinNumeroNoSeMuestra() throws Exception {
        consultar("1003");
        // Here the server is reached, yet the test expects a Factura without a number to give this
        // toast instead of opening FacturaActivity.
        assertEquals("No se obtuvieron datos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sinConexionNoSeConsulta() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Element 0 of the VerificadorConexion result is expected to flip from conectado to
        // desconectado once the ConnectivityManager shadow has no networks; this confirms the
        // precondition before the click.
        assertEquals("conectado", new VerificadorConexion(activity).optenerDatosConexion()[0]);
        shadowOf(cm).clearAllNetworks();
        assertEquals("desconectado", new VerificadorConexion(activity).optenerDatosConexion()[0]);

        consultar("1001");
        assertEquals("No hay conexión", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elSaludoAlServidorSigueConLaConsulta() throws Exception {
        escribir("1002");
        // saludar is called directly with C, and the test expects it to continue into a
        // consultation for the typed number 1002, which opens factura 5513.
        activity.saludar("C");
        assertEquals(5513, facturaAbierta().getNrofact());
    }

    @Test
    public void laConsultaPorRetrofitAbreLaFactura() throws Exception {
        // Retrofit entrega sus respuestas en el hilo principal solo en la máquina virtual del teléfono
        System.setProperty("java.vm.name", "Dalvik");
        escribir("1001");
        activity.consultarFacturaRetrofit();
        // No toast wait is needed here, because facturaAbierta itself polls until the intent
        // appears.
        assertEquals(1001, facturaAbierta().getNroUsu());
    }

    @Test
    public void laConsultaPorRetrofitDeUnUsuarioDesconocidoOcultaElProgreso() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        escribir("9999");
        activity.consultarFacturaRetrofit();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Hubo un problema al consultar la factura", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the progress bar must be hidden again after the failed Retrofit call.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarConsultar).getVisibility());
    }
}
