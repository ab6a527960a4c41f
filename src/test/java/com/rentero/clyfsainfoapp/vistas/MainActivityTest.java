/*
 * Checks the main screen: its title and contact rows, its four floating buttons and the intent
 * each view starts. pulsar clicks a view and returns the next intent the activity started, or null
 * when none was. That null is how a row without a target and the missing-WhatsApp case are told
 * apart. whatsapp() builds a minimal PackageInfo that PantallasDeServicioTest reuses.
 */
package com.rentero.clyfsainfoapp.vistas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentero.clyfsainfoapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void abrir() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private Intent pulsar(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity also removes the intent, so each pulsar call sees only what its
        // own click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void muestraLasFilasDeContactoYLosCuatroBotones() {
        assertEquals("CLYFSA Info", activity.getTitle().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textViewEmail)).getText().toString().contains("contacto@empresa.example"));
        for (int id : new int[]{R.id.textViewDir, R.id.textViewTelef, R.id.textViewWhatsapp, R.id.textViewWeb, R.id.textViewFacebook}) {
            assertTrue(((TextView) activity.findViewById(id)).getText().length() > 0);
        }
        for (int id : new int[]{R.id.buttonSac, R.id.buttonDeccon, R.id.buttonCobranza, R.id.buttonFact}) {
            assertTrue(activity.findViewById(id) instanceof FloatingActionButton);
        }
    }

    @Test
    public void cadaBotonAbreSuPantalla() {
        assertEquals(SacActivity.class.getName(), pulsar(R.id.buttonSac).getComponent().getClassName());
        assertEquals(DecconActivity.class.getName(), pulsar(R.id.buttonDeccon).getComponent().getClassName());
        assertEquals(BocasCobranzaActivity.class.getName(), pulsar(R.id.buttonCobranza).getComponent().getClassName());
        assertEquals(ConsultaFacturaActivity.class.getName(), pulsar(R.id.buttonFact).getComponent().getClassName());
    }

    @Test
    public void lasFilasDeContactoAbrenMapaCorreoYFacebook() {
        Intent mapa = pulsar(R.id.textViewDir);
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals("geo", mapa.getData().getScheme());

        Intent correo = pulsar(R.id.textViewEmail);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("contacto@empresa.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        assertEquals("https://www.facebook.com/empresaejemplo/", pulsar(R.id.textViewFacebook).getDataString());
        // The phone row is expected to start no activity.
        assertNull(pulsar(R.id.textViewTelef));
    }

    @Test
    public void whatsappSinInstalarAvisaEInstaladoAbreElChat() {
        // Robolectric's package manager starts with no WhatsApp package, so the click is expected
        // to show a toast and start nothing.
        assertNull(pulsar(R.id.textViewWhatsapp));
        assertEquals("Whatsapp no está instalada en tu teléfono", ShadowToast.getTextOfLatestToast());

        // Installing a PackageInfo named com.whatsapp is enough for the same click to open the
        // chat URL with the contact number.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp());
        assertEquals("https://api.whatsapp.com/send?phone=595900000001", pulsar(R.id.textViewWhatsapp).getDataString());
    }

    static PackageInfo whatsapp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        return whatsapp;
    }
}
