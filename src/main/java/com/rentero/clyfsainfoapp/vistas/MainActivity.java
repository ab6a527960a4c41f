/*
 * Builds the app's main screen by inflating activity_main, looking up four floating action buttons
 * and the contact text views, then attaching click listeners. Taps on the contact texts call
 * private helpers, each firing an implicit intent for a map, email, WhatsApp or the Facebook page.
 * Button taps start four other screens by explicit intent. The only state held is the view
 * references, which are usable only after setContentView has run.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity extends AppCompatActivity {



    private TextView textViewTel;
    private TextView textViewLocation;
    private TextView textViewWhatsapp;
    private TextView textViewWeb;
    private TextView textViewEmail;
    private TextView textViewFacebook;


    private FloatingActionButton fabSac;
    private FloatingActionButton fabDeccon;
    private FloatingActionButton fabBocasCobranzas;
    private FloatingActionButton fabFactura;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before every findViewById below, or the lookups return null and the
        // setOnClickListener calls throw NullPointerException.
        setContentView(R.layout.activity_main);



        fabSac = findViewById(R.id.buttonSac);
        fabDeccon = findViewById(R.id.buttonDeccon);
        fabBocasCobranzas = findViewById(R.id.buttonCobranza);
        fabFactura = findViewById(R.id.buttonFact);


        textViewTel = findViewById(R.id.textViewTelef);

        textViewLocation = findViewById(R.id.textViewDir);
        textViewWhatsapp = findViewById(R.id.textViewWhatsapp);
        textViewWeb = findViewById(R.id.textViewWeb);
        textViewEmail = findViewById(R.id.textViewEmail);
        textViewFacebook = findViewById(R.id.textViewFacebook);

        final TextView title = findViewById(R.id.textView2);


        textViewTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pulsar el teléfono no hace nada
            }
        });

        textViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirMapa();
            }
        });

        textViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirEmail();
            }
        });

        textViewWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirWhatsapp();
            }
        });

        textViewFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirFacebook();
            }
        });


        // Each button opens its screen by explicit intent and does not finish this activity, so
        // Back from the new screen returns here.
        fabSac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SacActivity.class);
                startActivity(intent);
            }
        });


        fabDeccon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DecconActivity.class);
                startActivity(intent);
            }
        });

        fabBocasCobranzas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BocasCobranzaActivity.class);
                startActivity(intent);



            }
        });

        fabFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ConsultaFacturaActivity.class);
                startActivity(intent);

            }
        });





    }




    /**
     * Opens whichever installed app handles geo: URIs, centred on a fixed point, with the z query
     * parameter setting the zoom level.
     */
    private void abrirMapa(){
        Uri gmmIntentUri = Uri.parse("geo:-25.0000000,-56.0000000?z=19");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);

    }
    /**
     * ACTION_DIAL only fills the number into the dialer and leaves the user to place the call, so
     * no CALL_PHONE permission is needed.
     */
    private void abrirTelefono(){

        Uri number = Uri.parse("tel:+595000000003");
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    /**
     * ACTION_SEND with type text/plain lets the user pick any app that accepts plain text.
     * EXTRA_EMAIL takes an array of recipients, here holding one address, and the body starts
     * empty.
     */
    private void abrirEmail(){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contacto@empresa.example"});
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(emailIntent);
    }

    /**
     * The number is country code plus subscriber digits with no plus sign, appended as the phone
     * parameter of the click-to-chat link.
     */
    private void abrirWhatsapp(){
        String number = "595900000001";
        try{
            String url = "https://api.whatsapp.com/send?phone="+ number;
            PackageManager pm = getPackageManager();
            // Lanza NameNotFoundException si WhatsApp no está instalada
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            // This is reached only when the package lookup above did not throw. The system then
            // resolves ACTION_VIEW on the https link, which may route it to the WhatsApp app or to
            // a browser.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }catch (PackageManager.NameNotFoundException e) {
            // When the package is missing, a short toast tells the user why nothing opened, and
            // the stack trace goes to the log.
            Toast.makeText(getApplicationContext(), "Whatsapp no está instalada en tu teléfono", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * The page opens in whatever handles ACTION_VIEW for this https URL, such as a browser or the
     * Facebook app.
     */
    private void abrirFacebook(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.facebook.com/empresaejemplo/"));
        startActivity(intent);
    }
}
