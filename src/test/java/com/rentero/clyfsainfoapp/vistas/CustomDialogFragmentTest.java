/*
 * Shows CustomDialogFragment over SacActivity for the user 1001 Factura built by
 * FacturaActivityTest.factura, then checks the formatted total and receipt number in its view. It
 * then fills in the meter and phone and presses download, expecting the dialog to dismiss itself
 * and a non-empty PDF to appear under Documents/Facturas.
 */
package com.rentero.clyfsainfoapp.vistas;

import static com.rentero.clyfsainfoapp.ServidorDePrueba.esperar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentero.clyfsainfoapp.R;
import com.rentero.clyfsainfoapp.ServidorDePrueba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogFragmentTest {

    @Test
    public void muestraLaFacturaYDescargaSuPdf() throws Exception {
        ServidorDePrueba.iniciar();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SacActivity activity = Robolectric.setupActivity(SacActivity.class);
        CustomDialogFragment dialogo = CustomDialogFragment.newInstance(activity, 1001L, FacturaActivityTest.factura("6524", ""));
        dialogo.show(activity.getSupportFragmentManager(), "factura");
        // Idling the main looper runs the pending fragment transaction from show, so getView below
        // is no longer null.
        shadowOf(Looper.getMainLooper()).idle();

        View vista = dialogo.getView();
        // The amount 1234567, with '.' as the thousands separator, reads 1.234.567.
        assertTrue(((TextView) vista.findViewById(R.id.textViewTotalImporte)).getText().toString().contains("1.234.567 Gs."));
        assertTrue(((TextView) vista.findViewById(R.id.textViewNrocomp)).getText().toString().contains("001-001-0005512"));

        ((EditText) vista.findViewById(R.id.editTextNroMedidor)).setText("4321");
        ((EditText) vista.findViewById(R.id.editTextNroTelef)).setText("0981123456");
        vista.findViewById(R.id.buttonDescargarFact).performClick();
        // The dialog leaving the fragment manager is the signal that the download finished; only
        // then is the file checked.
        esperar(() -> !dialogo.isAdded());

        assertFalse(dialogo.isAdded());
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Facturas/factura_ejemplo.pdf").length() > 0);
    }
}
