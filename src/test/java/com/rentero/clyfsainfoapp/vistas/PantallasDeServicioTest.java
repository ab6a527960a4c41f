/*
 * Checks that the WhatsApp rows of SacActivity and DecconActivity open a chat URL with each
 * screen's own number, and that BocasCobranzaActivity shows its text resource. WhatsApp is
 * installed before every test, so the chat intent is started rather than the missing-app toast.
 */
package com.rentero.clyfsainfoapp.vistas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentero.clyfsainfoapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PantallasDeServicioTest {

    @Before
    public void instalarWhatsapp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(MainActivityTest.whatsapp());
    }

    private String chatAbierto(Class<? extends Activity> pantalla, int fila) {
        Activity activity = Robolectric.setupActivity(pantalla);
        activity.findViewById(fila).performClick();
        // Returns the data URI of the first intent the click started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void sacAbreElChatConSuNumero() {
        assertEquals("https://api.whatsapp.com/send?phone=595900000002", chatAbierto(SacActivity.class, R.id.textViewWhatsapp));
    }

    @Test
    public void decconAbreElChatConSuNumero() {
        assertEquals("https://api.whatsapp.com/send?phone=595000000000", chatAbierto(DecconActivity.class, R.id.verWhatsapp));
    }

    @Test
    public void bocasDeCobranzaMuestraSuTexto() {
        BocasCobranzaActivity activity = Robolectric.setupActivity(BocasCobranzaActivity.class);
        // android.R.id.content holds the inflated layout as its first child; the layout's second
        // child is expected to be the TextView showing texto_cobranza.
        ViewGroup contenido = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.texto_cobranza), ((TextView) contenido.getChildAt(1)).getText().toString());
    }
}
