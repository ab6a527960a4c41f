/*
 * Screen where the user types a customer number and asks for the latest invoice. A tap on the
 * button validates the input, then consultarFactura confirms there is a network, shows the
 * progress bar and sends a Volley request whose listeners are given this activity. saludar and
 * consultarFacturaRetrofit follow the same pattern, using a minimal service call and a
 * Retrofit-based request. mostrarResultado and mostrarDialog are the public entry points that
 * present an invoice and toggle the spinner.
 */
package com.rentero.clyfsainfoapp.vistas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentero.clyfsainfoapp.R;
import com.rentero.clyfsainfoapp.modelo.Factura;
import com.rentero.clyfsainfoapp.retrofit.FacturaRequestService;
import com.rentero.clyfsainfoapp.servicios.ClienteWebService;
import com.rentero.clyfsainfoapp.servicios.FacturaResponseListener;
import com.rentero.clyfsainfoapp.servicios.SaludoResponseListener;
import com.rentero.clyfsainfoapp.servicios.VolleyErrorListener;
import com.rentero.clyfsainfoapp.servicios.VolleySingleton;
import com.rentero.clyfsainfoapp.utilidades.Utilidades;
import com.rentero.clyfsainfoapp.utilidades.VerificadorConexion;

public class ConsultaFacturaActivity extends AppCompatActivity {

    private static final String TAG = "ConsultaFacturaActivity";

    private ProgressBar pbConsultarFact;
    private Button btnConsultarFact;
    private EditText editTextNroUsu;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_fact);

        editTextNroUsu = findViewById(R.id.editTextNroUsuario);

        btnConsultarFact = findViewById(R.id.buttonConsultarFactura);

        //ocultamos el spinner hasta que se realice la consulta
        pbConsultarFact = findViewById(R.id.progressBarConsultar);
        // Hidden at start; only the request methods make it visible, and mostrarResultado or
        // mostrarDialog(false) hide it again.
        pbConsultarFact.setVisibility(View.GONE);

        TextView textViewParrafo2 = findViewById(R.id.textViewParrafo33);
        String texto = getResources().getString(R.string.sac_parrafo2);
        // Each replace() wraps an exact phrase from the string resource in HTML tags. If the
        // resource wording changes, the matching call does nothing and that phrase stays plain.
        // The whole paragraph is then set in italics and parsed by Html.fromHtml.
        texto = texto.replace("su usuario número: xxxx", "<b><font color=#ff0000>su usuario número: xxxx</font></b>");
        texto = texto.replace("los 4 últimos números de su medidor","<b><font color=#ff0000>los 4 últimos números de su medidor</font></b>");
        texto = texto.replace("Imágen ilustrativa","<br><u>Imágen ilustrativa</u>");
        texto = "<i>"+texto+"</i>";
        textViewParrafo2.setText(Html.fromHtml(texto));

        btnConsultarFact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nroUsu = editTextNroUsu.getText().toString();
                nroUsu = nroUsu.trim();
                Context context = getApplicationContext();
                // The input is trimmed first, so a field holding only spaces counts as empty and
                // the field gets focus again.
                if (nroUsu.length() == 0) {
                    Toast.makeText(context, "Debe escribir su número de usuario", Toast.LENGTH_SHORT).show();
                    editTextNroUsu.requestFocus();
                } else {
                    // Long.valueOf throws NumberFormatException for text that is not a number or
                    // that exceeds the long range, for example "12a" or a 20-digit number. Because
                    // consultarFactura runs inside the same try, any exception it throws also
                    // shows the wrong-number message.
                    try {
                        //validamos que el número de usuario sea numérico
                        Long nroUsuAux = Long.valueOf(editTextNroUsu.getText().toString().trim());
                        consultarFactura();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Número de usuario incorrecto", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*
        * Envía una consulta mínima al servicio para verificar su disponibilidad
        */
    public void saludar(String url){

        //si no tiene conexion a internet se comunica al usuario y se termina el proceso
        if (!new VerificadorConexion(getApplicationContext()).verificarConexion()) {

            Toast.makeText(getApplicationContext(), "No hay conexión", Toast.LENGTH_SHORT).show();

        } else {
            pbConsultarFact.setVisibility(View.VISIBLE);

            //cancelamos cualquier request pendiente
            VolleySingleton.getInstance(getApplicationContext()).cancelAllRequest(Utilidades.CONSULTA_REQUEST_TAG);
            // Requests under both tags are cancelled, so a pending invoice or PDF request cannot
            // deliver its reply after this one starts.
            VolleySingleton.getInstance(getApplicationContext()).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);

            // The url argument is handed to the listener, while the request itself goes to the
            // service root.
            SaludoResponseListener saludoResponseListener = new SaludoResponseListener(getApplicationContext(), "ConsultaFacturaActivity", this, url);
            ClienteWebService clienteWebService = new ClienteWebService(getApplicationContext());
            clienteWebService.doGetJsonObjectMinimun(Utilidades.SERVICE_URl,
                    saludoResponseListener,
                    new VolleyErrorListener(getApplicationContext(), "ConsultaFacturaActivity", this),
                    Utilidades.CONSULTA_REQUEST_TAG);
        }
    }

    /*
     * Consulta el último estado de las deudas del numero de usuario ingresado
     */
    public void consultarFactura(){

        //si no tiene conexion a internet se comunica al usuario y se termina el proceso
        if (!new VerificadorConexion(getApplicationContext()).verificarConexion()) {

            Toast.makeText(getApplicationContext(), "No hay conexión", Toast.LENGTH_SHORT).show();

        } else {
            pbConsultarFact.setVisibility(View.VISIBLE);

            //cancelamos cualquier request pendiente
            VolleySingleton.getInstance(getApplicationContext()).cancelAllRequest(Utilidades.CONSULTA_REQUEST_TAG);
            VolleySingleton.getInstance(getApplicationContext()).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);

            FacturaResponseListener facturaResponseListener = new FacturaResponseListener(getApplicationContext(),"ConsultaFacturaActivity", this);
            ClienteWebService clienteWebService = new ClienteWebService(getApplicationContext());
            // The number is appended to the service URL, so "1234" gives
            // .../fileserver.api/facturas/v2/1234. It is read from the field again here, so
            // whatever the field holds at this moment is what gets sent.
            clienteWebService.doGetJsonObject(Utilidades.SERVICE_URl + "facturas/v2/" + editTextNroUsu.getText().toString().trim(),
                    facturaResponseListener,
                    new VolleyErrorListener(getApplicationContext(), "ConsultaFacturaActivity", this),
                    Utilidades.CONSULTA_REQUEST_TAG);
        }
    }

    /*
     * Consulta el último estado de las deudas del numero de usuario ingresado utilizando la biblioteca retrofit
     */
    public void consultarFacturaRetrofit(){

        //si no tiene conexion a internet se comunica al usuario y se termina el proceso
        if (!new VerificadorConexion(getApplicationContext()).verificarConexion()) {

            Toast.makeText(getApplicationContext(), "No hay conexión", Toast.LENGTH_SHORT).show();

        } else {
            pbConsultarFact.setVisibility(View.VISIBLE);

            // Unlike the Volley paths, this one cancels no tagged requests. Long.valueOf throws if
            // the field does not hold a valid number, so the input must be validated first, as the
            // button handler does.
            FacturaRequestService facturaRequestService = new FacturaRequestService(getApplicationContext(), this);
            facturaRequestService.getFactura(Long.valueOf(editTextNroUsu.getText().toString().trim()));
        }
    }

    public void mostrarResultado(Factura resultado) {
        pbConsultarFact.setVisibility(View.GONE);

        try {
            // An invoice counts as found only when it is non-null and its number is above zero;
            // otherwise a no-data toast appears.
            if( (resultado != null) && (resultado.getNrofact() > 0)){
                Long nroUsuarioIng = 0L;
                // If the field no longer parses, a toast is shown, but nrousu stays 0 and the
                // invoice screen still opens.
                try {
                    nroUsuarioIng = Long.valueOf(editTextNroUsu.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Número de usuario incorrecto", Toast.LENGTH_SHORT).show();
                }
                //mostramos la pantalla con los datos de la factura mostrada
                Intent intent = new Intent(getApplicationContext(), FacturaActivity.class);
                Bundle b = new Bundle();
                // The invoice is passed to FacturaActivity as a Serializable extra under
                // "factura", with the customer number under "nrousu".
                b.putSerializable("factura", resultado);
                b.putLong("nrousu", nroUsuarioIng);
                intent.putExtras(b);
                startActivity(intent);
            }else {
                Toast.makeText(getApplicationContext(), "No se obtuvieron datos", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {
            // Any exception while building or starting the next screen ends in the same no-data
            // message.
            Toast.makeText(getApplicationContext(), "No se obtuvieron datos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets callers show or hide the spinner without presenting a result.
     */
    public void mostrarDialog(boolean mostrar) {
        if(mostrar){
            pbConsultarFact.setVisibility(View.VISIBLE);
        }else{
            pbConsultarFact.setVisibility(View.GONE);
        }
    }
}
