/*
 * Full-screen view of one invoice, received as the "factura" and "nrousu" intent extras, with a
 * PDF download and a way to open the downloaded file. onCreate reads the extras into static
 * fields, fills the labels and wires both the download button and the hidden view-PDF text.
 * descargarFactura validates the meter and phone inputs and sends a tagged Volley file request
 * whose listeners receive this activity. setFacturaDescargada stores the resulting file,
 * mostrarIconoPDF shows the view text only when that file is non-empty, and mostrarPDF opens it by
 * name from the Facturas directory in an external viewer.
 */
package com.rentero.clyfsainfoapp.vistas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rentero.clyfsainfoapp.R;
import com.rentero.clyfsainfoapp.modelo.Factura;
import com.rentero.clyfsainfoapp.retrofit.FacturaRequestService;
import com.rentero.clyfsainfoapp.servicios.ClienteWebService;
import com.rentero.clyfsainfoapp.servicios.FacturaFileResponseListener;
import com.rentero.clyfsainfoapp.servicios.SaludoResponseListener;
import com.rentero.clyfsainfoapp.servicios.VolleyErrorListener;
import com.rentero.clyfsainfoapp.servicios.VolleySingleton;
import com.rentero.clyfsainfoapp.utilidades.BaseAlbumDirFactory;
import com.rentero.clyfsainfoapp.utilidades.FormateoCaracteres;
import com.rentero.clyfsainfoapp.utilidades.Utilidades;
import com.rentero.clyfsainfoapp.utilidades.VerificadorConexion;

import java.io.File;

public class FacturaActivity extends AppCompatActivity {

    private View rootView;
    private static final String TAG = FacturaActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; set from the intent in onCreate, and 0 when the
     * extra is missing.
     */
    private static Long nrousuario;
    private EditText editTextNroMed, editTextNroTelef;
    private Spinner spinnerPrefijo;
    private Button buttonDescarFactura;
    ProgressBar pbDescargar;
    /**
     * Static like nrousuario; null when no "factura" extra was passed, in which case the labels
     * stay as inflated and the button is not wired.
     */
    private static Factura factura;
    private TextView textVerPdf;
    /**
     * Set through setFacturaDescargada; mostrarPDF and mostrarIconoPDF both treat a null or
     * zero-length file as no download.
     */
    private File facturaDescargada;
    private BaseAlbumDirFactory mAlbumStorageDirFactory = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factura);

        /**Obteniendo los controles del layout*/
        TextView viewConsumo = findViewById(R.id.textViewConsumo);
        TextView viewPeriodo = findViewById(R.id.textViewPeriodo);
        TextView viewFechaVenc = findViewById(R.id.textViewFechaVenc);
        TextView viewTotalImporteFactura = findViewById(R.id.textViewTotalImporteFactura);
        TextView viewTotalDeuda = findViewById(R.id.textViewTotalDeuda);
        TextView viewAviso = findViewById(R.id.textViewAviso);
        TextView viewEstadoFact = findViewById(R.id.textViewEstadoFact);
        spinnerPrefijo = findViewById(R.id.spinner_pref);
        textVerPdf = findViewById(R.id.textVerPdf);
        // Hidden until mostrarIconoPDF confirms a non-empty download.
        textVerPdf.setVisibility(View.GONE);
        editTextNroMed = findViewById(R.id.editTextNroMedidor);
        editTextNroTelef = findViewById(R.id.editTextNroTelef);
        buttonDescarFactura = findViewById(R.id.buttonDescargarFact);
        pbDescargar = findViewById(R.id.progressBarDescargar);
        pbDescargar.setVisibility(View.GONE);

        nrousuario = getIntent().getLongExtra("nrousu", 0L);
        // The invoice arrives as a Serializable extra, so the cast expects the caller to have put
        // a Factura under this key.
        factura = (Factura) getIntent().getSerializableExtra("factura");
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();

        // Wired once here; a tap does nothing visible unless a non-empty file has been set.
        textVerPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarPDF();
            }
        });

        try {
            if (factura != null) {
                Spanned html = Html.fromHtml("<u>" + getResources().getString(R.string.modal_nro_comprobante) + "</u>" + "<br>" + factura.getNroComprobante());
                // Built inline rather than from a string resource: the month name and year, then
                // the formatted kWh figure in bold on a second line.
                Spanned htmlConsumo = Html.fromHtml("CONSUMO MES " + factura.getMesLetra() + " " +
                        factura.getAnho() + "<br><b> " +
                        FormateoCaracteres.formatearDouble(factura.getConsumo()) + " kWh" + " </b>");
                Spanned htmlPeriodo = Html.fromHtml("<u>" + getResources().getString(R.string.modal_periodo) + "</u>" + " " + factura.getMes() + "-" + factura.getAnho());
                Spanned htmlFechaVenc = Html.fromHtml("<u>" + getResources().getString(R.string.modal_fecha_venc) + "</u>" + "<br>" + factura.getFechaVencimiento());

                // The commission is 2% of the amount, clamped to 700..7000. An amount of 20000
                // gives 400, raised to 700; 100000 gives 2000; 500000 gives 10000, cut to 7000.
                Double costoComision = factura.getMonto() * 0.02;
                if(costoComision < 700) {
                    costoComision = 700.00;
                } else if(costoComision > 7000) {
                    costoComision = 7000.00;
                }

                // Line breaks are added only when a figure is over 99. For example, a balance of
                // 150 moves "Gs. 150" to the next line, while 50 stays beside its label.
                String saltoSaldoMesActual = "";
                if (factura.getSaldoMesActual() > 99) {
                    saltoSaldoMesActual = "<br>";
                }
                String saltoImporteMasComision = "";
                if (factura.getMonto()+costoComision > 99) {
                    saltoImporteMasComision = "<br>          ";
                }
                // The state goes on a new line unless it contains "PAGADA"; a null state would
                // throw at the contains call and end in the catch below.
                String saltoEstado = "<br>";
                if (factura.getEstadoFactura().contains("PAGADA")) {
                    saltoEstado = "";
                }

                Spanned htmlTotalImporteFactura = Html.fromHtml("<u>" + getResources().getString(R.string.modal_total_factura) + "</u> Gs." + " " + FormateoCaracteres.formatearDouble(factura.getMonto()));
                Spanned htmlTotalImporteFacturaMesActual = Html.fromHtml("<u>Consumo Mes "+factura.getMesLetra()+" "+factura.getAnho()+":</u>" + saltoSaldoMesActual +" Gs." + " " + FormateoCaracteres.formatearDouble(factura.getSaldoMesActual()));
                Spanned htmlTotalImporteMasComision = Html.fromHtml("<u>" + getResources().getString(R.string.modal_total_importe_mas_comision) + "</u>" + saltoImporteMasComision + " Gs." + " " + FormateoCaracteres.formatearDouble(factura.getMonto()+costoComision));
                Spanned htmlTotalDeuda = Html.fromHtml("<u>" + getResources().getString(R.string.modal_total_deuda) + "</u> Gs." + " "+ FormateoCaracteres.formatearDouble(factura.getTotalDeuda()));
                Spanned htmlEstadoFact = Html.fromHtml("<u>" + getResources().getString(R.string.modal_estado_factura) + "</u> " + saltoEstado + factura.getEstadoFactura());
                // A blank notice hides the view. Otherwise the notice and the consumption label
                // share one colour: green for connection type "6524", red for any other or null
                // type.
                if (factura.getAviso() == null || factura.getAviso().trim().length() == 0) {
                    viewAviso.setVisibility(View.GONE);
                } else {
                    if (factura.getCodTipoConex() != null && factura.getCodTipoConex().equals("6524")) {
                        viewAviso.setTextColor(getResources().getColor(R.color.colorVerde));
                        viewConsumo.setTextColor(getResources().getColor(R.color.colorVerde));
                    } else {
                        viewAviso.setTextColor(getResources().getColor(R.color.colorRojo));
                        viewConsumo.setTextColor(getResources().getColor(R.color.colorRojo));
                    }
                    viewAviso.setText(factura.getAviso());
                }


                viewConsumo.setText(htmlConsumo);
                viewPeriodo.setText(htmlPeriodo);
                viewFechaVenc.setText(htmlFechaVenc);
                viewTotalImporteFactura.setText(htmlTotalImporteFactura);
                viewTotalDeuda.setText(htmlTotalDeuda);
                viewEstadoFact.setText(htmlEstadoFact);

                /**Activando el botón para descargar la factura*/
                activarDescargaListener();
            }
        } catch (Exception e) {
            // Any failure while building the labels is only logged; views set before it keep their
            // text, and the button may stay unwired.
            e.printStackTrace();
        }

    }

    /**
     * Minimal JSON GET to the base URL. It cancels any pending tagged request first and passes
     * this activity and parametro to the reply listener; the application context is used for the
     * connectivity check, the toasts and the client.
     */
    public void saludar(String parametro) {
        VerificadorConexion verificadorConexion = new VerificadorConexion(getApplicationContext());
        if(!verificadorConexion.verificarConexion()) {
            Toast.makeText(getApplicationContext(), "No hay conexión", Toast.LENGTH_SHORT).show();
        } else {
            pbDescargar.setVisibility(View.VISIBLE);
            VolleySingleton.getInstance(getApplicationContext()).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);
            ClienteWebService clienteWebService = new ClienteWebService(getApplicationContext());
            clienteWebService.doGetJsonObjectMinimun(Utilidades.SERVICE_URl,
                    new SaludoResponseListener(getApplicationContext(), TAG, this, parametro),
                    new VolleyErrorListener(getApplicationContext(), TAG, this),
                    Utilidades.PDF_REQUEST_TAG);
        }
    }

    /**
     * Checks trimmed input: the meter must be exactly 4 characters and the local phone number 1 to
     * 8, and each failing field shows its own error. The view-PDF text is hidden before any
     * request, so the link to an earlier file is not shown while a new download is requested.
     */
    public void descargarFactura() {
        boolean todoOk = true;

        if (editTextNroMed.getText().toString().trim().length() == 0 ||
                editTextNroMed.getText().toString().trim().length() != 4) {
            editTextNroMed.setError("Debe completar este campo");
            todoOk = false;
        }

        if (editTextNroTelef.getText().toString().trim().length() == 0 ||
                editTextNroTelef.getText().toString().trim().length() > 8) {
            editTextNroTelef.setError("Debe completar este campo");
            todoOk = false;
        }

        textVerPdf.setVisibility(View.GONE);
        if (todoOk) {
            VerificadorConexion verificadorConexion = new VerificadorConexion(getApplicationContext());
            if (!verificadorConexion.verificarConexion()) {
                Toast.makeText(getApplicationContext(), "No hay conexión", Toast.LENGTH_SHORT).show();
            } else {
                // Disabling the button prevents resending while the request runs;
                // activarDescargaListener enables it again.
                buttonDescarFactura.setEnabled(false);
                pbDescargar.setVisibility(View.VISIBLE);
                VolleySingleton.getInstance(getApplicationContext()).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);
                ClienteWebService clienteWebService = new ClienteWebService(getApplicationContext());
                // The full number is the selected spinner prefix followed by the trimmed local
                // digits, e.g. prefix "09" and "123456" give "09123456".
                String telefonoCompleto = (String) spinnerPrefijo.getSelectedItem() + editTextNroTelef.getText().toString().trim();
                clienteWebService.doGetFile(Utilidades.SERVICE_URl + "facturas/obtenerpdf-oficial/" + "?nrousu=" + nrousuario
                                + "&nromed=" + editTextNroMed.getText().toString().trim()
                                + "&nro-telefono=" + telefonoCompleto,
                        new FacturaFileResponseListener(getApplicationContext(), TAG, this),
                        new VolleyErrorListener(getApplicationContext(), TAG, this),
                        Utilidades.PDF_REQUEST_TAG);
            }
        }
    }

    /**
     * Another download path through the Retrofit-based service that uses only the user number,
     * without the meter and phone checks.
     */
    public void descargarFacturaRetrofit() {
        VerificadorConexion verificadorConexion = new VerificadorConexion(getApplicationContext());
        if (!verificadorConexion.verificarConexion()) {
            Toast.makeText(getApplicationContext(), "No hay conexión", Toast.LENGTH_SHORT).show();
        } else {
            buttonDescarFactura.setEnabled(false);
            pbDescargar.setVisibility(View.VISIBLE);
            new FacturaRequestService(getApplicationContext(), this).getFacturaPdf(nrousuario);

        }
    }

    /**
     * Listener hook: true shows the progress bar and false hides it.
     */
    public void mostrarDialog(boolean visor) {
        if (visor) {
            pbDescargar.setVisibility(View.VISIBLE);
        } else {
            pbDescargar.setVisibility(View.GONE);
        }
    }

    public void activarDescargaListener() {
        buttonDescarFactura.setEnabled(true);
        buttonDescarFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descargarFactura();
            }
        });
    }

    /**
     * Called with the saved PDF; a null or empty file keeps the view link hidden and makes
     * mostrarPDF do nothing.
     */
    public void setFacturaDescargada(File facturaDescargada) {
        this.facturaDescargada = facturaDescargada;
    }

    /**
     * Looks the file up by name in the Facturas documents directory instead of using
     * facturaDescargada's path directly. If no file matches, no URI is built and nothing opens
     * after the toast.
     */
    public void mostrarPDF() {
        if (facturaDescargada != null && facturaDescargada.length() > 0) {
            Toast.makeText(getApplicationContext(), "Visualizando documento", Toast.LENGTH_SHORT).show();

            File albumF = mAlbumStorageDirFactory.getAlbumStorageDirDocuments("/Facturas", getApplicationContext());
            File[] listFiles = null;
            Uri pathUri = null;
            if (albumF.exists()) {
                listFiles = albumF.listFiles();
                if (listFiles != null) {
                    for (File f : listFiles) {
                        if (f.getName().equals(facturaDescargada.getName())) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                pathUri = FileProvider.getUriForFile(this, "com.rentero.clyfsainfoapp.vistas", f);
                            } else {
                                pathUri = Uri.fromFile(f);
                            }
                        }
                    }
                }
            }

            if (pathUri != null) {
                try {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(pathUri, "application/pdf");
                    // CLEAR_TOP is set first because setFlags replaces all flags; read permission
                    // is then added so the viewer app can open the content URI.
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(pdfIntent);

                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles PDFs.
                    Toast.makeText(getApplicationContext(), "No existe una aplicación para abrir el PDF", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Ocurrió un error al intentar abrir la factura", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows and focuses the view-PDF text when a non-empty file was set; otherwise tells the user
     * that no download is available.
     */
    public void mostrarIconoPDF() {
        if (facturaDescargada != null && facturaDescargada.length() > 0) {
            textVerPdf.setVisibility(View.VISIBLE);
            textVerPdf.requestFocus();
        } else {
            Toast.makeText(getApplicationContext(), "No hay descarga disponible para este usuario", Toast.LENGTH_SHORT).show();
        }
    }
}
