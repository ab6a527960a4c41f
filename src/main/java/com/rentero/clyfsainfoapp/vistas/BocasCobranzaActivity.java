/*
 * Shows a static information screen: onCreate only inflates activity_bocas_cobranza, with no data
 * loading or click handling.
 */
package com.rentero.clyfsainfoapp.vistas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentero.clyfsainfoapp.R;

/**
 * Pantalla informativa de las bocas de cobranza
 */
public class BocasCobranzaActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bocas_cobranza);
    }
}
