/*
 * Shows the customer-service screen from activity_sac and makes its WhatsApp text view open a
 * chat. The helper repeats MainActivity's flow with a different number: it checks that
 * com.whatsapp is installed and only then launches the click-to-chat link.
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

public class SacActivity extends AppCompatActivity {
    private static final String TAG = "SacActivity";

    private TextView textWhatsapp;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sac);

        // This id is looked up inside activity_sac, so it refers to a different view from the one
        // with the same id in MainActivity.
        textWhatsapp = findViewById(R.id.textViewWhatsapp);


        textWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirWhatsapp();
            }
        });

    }

    /**
     * If the package is missing, NameNotFoundException is thrown before any intent is built, so
     * the user sees a toast instead of a link.
     */
    private void abrirWhatsapp(){
        String number = "595900000002";
        try{
            String url = "https://api.whatsapp.com/send?phone="+ number;
            PackageManager pm = getPackageManager();
            // Lanza NameNotFoundException si WhatsApp no está instalada
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Whatsapp no está instalada en tu teléfono", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
