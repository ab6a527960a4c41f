/*
 * Shows one invoice's details in a dialog and lets the user request its PDF. newInstance stores
 * the host activity on the instance, but the user number and the invoice go into static fields, so
 * every instance reads whatever the latest newInstance call passed. onCreateView fills the labels
 * from that invoice and wires the download button only when the invoice is present. The button
 * runs descargarFactura, which validates the meter and phone inputs, locks the dialog and sends a
 * tagged Volley file request whose listeners receive this fragment back. saludar and
 * descargarFacturaRetrofit are other request paths that use the same progress bar and button.
 */
package com.rentero.clyfsainfoapp.vistas;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rentero.clyfsainfoapp.R;
import com.rentero.clyfsainfoapp.modelo.Factura;
import com.rentero.clyfsainfoapp.retrofit.FacturaRequestService;
import com.rentero.clyfsainfoapp.servicios.ClienteWebService;
import com.rentero.clyfsainfoapp.servicios.FacturaFileResponseListener;
import com.rentero.clyfsainfoapp.servicios.SaludoResponseListener;
import com.rentero.clyfsainfoapp.servicios.VolleyErrorListener;
import com.rentero.clyfsainfoapp.servicios.VolleySingleton;
import com.rentero.clyfsainfoapp.utilidades.FormateoCaracteres;
import com.rentero.clyfsainfoapp.utilidades.Utilidades;
import com.rentero.clyfsainfoapp.utilidades.VerificadorConexion;

public class CustomDialogFragment extends DialogFragment {

    private View rootView;
    private SacActivity sacActivity;
    private static final String TAG = CustomDialogFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and overwritten by each newInstance call; it is
     * appended to the download URL as nrousu.
     */
    private static Long nrousuario;
    private EditText editTextNroMed, editTextNroTelef;
    private Button buttonDescarFactura;
    ProgressBar pbDescargar;
    /**
     * Static like nrousuario; onCreateView reads it, and when it is null the labels stay as
     * inflated and the download button is never wired.
     */
    private static Factura factura;

    public CustomDialogFragment() {

    }

    /**
     * Use this instead of the empty constructor, which leaves sacActivity null and the static
     * fields holding whatever an earlier call set.
     */
    public static CustomDialogFragment newInstance(SacActivity sacActivity, Long nrousuario, Factura factura) {
        CustomDialogFragment f = new CustomDialogFragment();
        f.sacActivity = sacActivity;
        CustomDialogFragment.nrousuario = nrousuario;
        CustomDialogFragment.factura = factura;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because DialogFragment attaches the returned view
        // itself; it is kept in rootView for the lookups below.
        rootView = inflater.inflate(R.layout.custom_dialog, container, false);

        /**Obteniendo los controles del layout*/
        TextView viewNroComprobante = rootView.findViewById(R.id.textViewNrocomp);
        TextView viewConsumo = rootView.findViewById(R.id.textViewConsumo);
        TextView viewPeriodo = rootView.findViewById(R.id.textViewPeriodo);
        TextView viewFechaVenc = rootView.findViewById(R.id.textViewFechaVenc);
        TextView viewTotalImporte = rootView.findViewById(R.id.textViewTotalImporte);
        TextView viewTotalImporteMasComision = rootView.findViewById(R.id.textViewTotalImporteMasComision);
        TextView viewTotalDeuda = rootView.findViewById(R.id.textViewTotalDeuda);
        TextView viewAviso = rootView.findViewById(R.id.textViewAviso);
        TextView viewEstadoFact = rootView.findViewById(R.id.textViewEstadoFact);
        editTextNroMed = rootView.findViewById(R.id.editTextNroMedidor);
        editTextNroTelef = rootView.findViewById(R.id.editTextNroTelef);
        buttonDescarFactura = rootView.findViewById(R.id.buttonDescargarFact);
        pbDescargar = rootView.findViewById(R.id.progressBarDescargar);
        // Hidden until a request starts; mostrarDialog and the request methods toggle it.
        pbDescargar.setVisibility(View.GONE);

        try {
            if (factura != null) {
                Spanned html = Html.fromHtml("<u>" + getResources().getString(R.string.modal_nro_comprobante) + "</u>" + "<br>" + factura.getNroComprobante());
                Spanned htmlConsumo = Html.fromHtml("<u>" + getResources().getString(R.string.modal_consumo) + "</u>" + "<br>" + factura.getConsumo() + " kWh");
                Spanned htmlPeriodo = Html.fromHtml("<u>" + getResources().getString(R.string.modal_periodo) + "</u>" + " " + factura.getMes() + "-" + factura.getAnho());
                Spanned htmlFechaVenc = Html.fromHtml("<u>" + getResources().getString(R.string.modal_fecha_venc) + "</u>" + "<br>" + factura.getFechaVencimiento());

                // The commission is 2% of the amount, clamped to 700..7000. An amount of 20000
                // gives 400, which is raised to 700; 100000 gives 2000, which is kept; 500000
                // gives 10000, which is cut to 7000.
                Double costoComision = factura.getMonto() * 0.02;
                if(costoComision < 700) {
                    costoComision = 700.00;
                } else if(costoComision > 7000) {
                    costoComision = 7000.00;
                }

                // Shows the amount plus the commission, e.g. 100000 + 2000 = 102000 before
                // formatting.
                Spanned htmlTotalImporteMasComision = Html.fromHtml("<u>" + getResources().getString(R.string.modal_total_importe_mas_comision) + "</u>" + "<br>" + FormateoCaracteres.formatearDouble(factura.getMonto()+costoComision) + " Gs.");
                Spanned htmlTotalImporte = Html.fromHtml("<u>" + getResources().getString(R.string.modal_total_importe) + "</u>" + "<br>" + FormateoCaracteres.formatearDouble(factura.getMonto()) + " Gs.");
                Spanned htmlTotalDeuda = Html.fromHtml("<u>" + getResources().getString(R.string.modal_total_deuda) + "</u>" + "<br>" + FormateoCaracteres.formatearDouble(factura.getTotalDeuda()) + " Gs.");
                // A null, empty or whitespace-only notice hides the view entirely instead of
                // leaving a blank line.
                if (factura.getAviso() == null || factura.getAviso().trim().length() == 0) {
                    viewAviso.setVisibility(View.GONE);
                } else {
                    viewAviso.setText(factura.getAviso());
                }
                Spanned htmlEstadoFact = Html.fromHtml("<u>" + getResources().getString(R.string.modal_estado_factura) + "</u>" + "<br>" + factura.getEstadoFactura());
                viewConsumo.setText(htmlConsumo);
                viewNroComprobante.setText(html);
                viewPeriodo.setText(htmlPeriodo);
                viewFechaVenc.setText(htmlFechaVenc);
                viewTotalImporte.setText(htmlTotalImporte);
                viewTotalImporteMasComision.setText(htmlTotalImporteMasComision);
                viewTotalDeuda.setText(htmlTotalDeuda);
                viewEstadoFact.setText(htmlEstadoFact);

                /**Activando el botón para descargar la factura*/
                activarDescargaListener();
            }
        } catch (Exception e) {
            // Any exception while building the labels is only logged, so the dialog still shows
            // with the views set before it, and the button may stay unwired.
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Sends a minimal JSON GET to the base service URL and hands this fragment and parametro to
     * the reply listener. Any pending request with the PDF tag is cancelled first, so only one
     * tagged request is in flight.
     */
    public void saludar(String parametro) {
        VerificadorConexion verificadorConexion = new VerificadorConexion(getContext());
        if(!verificadorConexion.verificarConexion()) {
            Toast.makeText(getContext(), "No hay conexión", Toast.LENGTH_SHORT).show();
        } else {
            pbDescargar.setVisibility(View.VISIBLE);
            VolleySingleton.getInstance(getContext()).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);
            ClienteWebService clienteWebService = new ClienteWebService(getContext());
            clienteWebService.doGetJsonObjectMinimun(Utilidades.SERVICE_URl,
                    new SaludoResponseListener(getContext(), TAG, this, parametro),
                    new VolleyErrorListener(getContext(), TAG, this),
                    Utilidades.PDF_REQUEST_TAG);
        }
    }

    /**
     * The meter field must be exactly 4 characters, which also covers the empty check, and the
     * phone field 1 to 12 characters, both counted untrimmed. Each failing field gets its own
     * error, so both can show at once.
     */
    public void descargarFactura() {
        boolean todoOk = true;
        if (editTextNroMed.getText().toString().length() == 0 ||
                editTextNroMed.getText().toString().length() != 4) {
            editTextNroMed.setError("Debe completar este campo");
            todoOk = false;
        }
        if (editTextNroTelef.getText().toString().length() == 0 ||
                editTextNroTelef.getText().toString().length() > 12) {
            editTextNroTelef.setError("Debe completar este campo");
            todoOk = false;
        }

        if (todoOk) {
            VerificadorConexion verificadorConexion = new VerificadorConexion(getContext());
            // Left cancelable while offline so the user can still close the dialog; it is locked
            // again only once a request is actually sent.
            setCancelable(true);
            if (!verificadorConexion.verificarConexion()) {
                Toast.makeText(getContext(), "No hay conexión", Toast.LENGTH_SHORT).show();
            } else {
                // Locking the dialog and disabling the button stops the user from closing or
                // resending while the file request runs; activarDescargaListener enables the
                // button again.
                setCancelable(false);
                buttonDescarFactura.setEnabled(false);
                pbDescargar.setVisibility(View.VISIBLE);
                // Cancels any earlier tagged request so its reply is not delivered once this one
                // starts.
                VolleySingleton.getInstance(getContext()).cancelAllRequest(Utilidades.PDF_REQUEST_TAG);
                ClienteWebService clienteWebService = new ClienteWebService(getContext());
                // The fields are trimmed here, but the length checks above counted the untrimmed
                // text, so surrounding spaces count toward those limits.
                clienteWebService.doGetFile(Utilidades.SERVICE_URl + "facturas/obtenerpdf-oficial/" + "?nrousu=" + nrousuario
                                + "&nromed=" + editTextNroMed.getText().toString().trim()
                                + "&nro-telefono=" + editTextNroTelef.getText().toString().trim(),
                        new FacturaFileResponseListener(getContext(), TAG, this),
                        new VolleyErrorListener(getContext(), TAG, this),
                        Utilidades.PDF_REQUEST_TAG);
            }
        }
    }

    /**
     * Another download path that sends only the user number through the Retrofit-based service and
     * skips the meter and phone checks. It uses the same cancelable lock as descargarFactura.
     */
    public void descargarFacturaRetrofit() {
        setCancelable(true);
        VerificadorConexion verificadorConexion = new VerificadorConexion(getContext());
        if (!verificadorConexion.verificarConexion()) {
            Toast.makeText(getContext(), "No hay conexión", Toast.LENGTH_SHORT).show();
        } else {
            setCancelable(false);
            buttonDescarFactura.setEnabled(false);
            pbDescargar.setVisibility(View.VISIBLE);
            new FacturaRequestService(getContext(), this).getFacturaPdf(nrousuario);

        }
    }

    /**
     * Hook for request listeners: true shows the progress bar and false hides it.
     */
    public void mostrarDialog(boolean visor) {
        if (visor) {
            pbDescargar.setVisibility(View.VISIBLE);
        } else {
            pbDescargar.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the button and assigns its click handler; calling it again just replaces the earlier
     * listener.
     */
    public void activarDescargaListener() {
        buttonDescarFactura.setEnabled(true);
        buttonDescarFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descargarFactura();
            }
        });
    }

}
