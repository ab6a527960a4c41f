/*
 * Screen that, when its link text is tapped, opens a chat with a fixed phone number in a messaging
 * app, or shows a toast when that app is not installed.
 */
package com.rentero.clyfsainfoapp.vistas;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentero.clyfsainfoapp.R;

public class DecconActivity extends AppCompatActivity {

    private TextView verWhatsapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deccon);

        verWhatsapp = findViewById(R.id.verWhatsapp);
        verWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirWhatsapp();
            }
        });
    }

    /**
     * getPackageInfo serves only as an installed check: it throws NameNotFoundException when the
     * package is missing, which skips the intent and goes to the catch. Otherwise an ACTION_VIEW
     * intent for the send link with the phone number is started.
     */
    private void abrirWhatsapp() {
        try {
            String Numero_De_Telefono = "595000000000";
            final String url = "https://api.whatsapp.com/send?phone=" + Numero_De_Telefono;
            PackageManager pack = getPackageManager();
            pack.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(),"Whatsapp no está instalada en tu teléfono", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
