/*
 * Declares both Retrofit GET calls, each putting the user number into the URL path.
 */
package com.rentero.clyfsainfoapp.retrofit;

import com.rentero.clyfsainfoapp.modelo.Factura;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FacturaService {

    @GET("facturas/{nrousu}")
    Call<Factura> getFactura(@Path("nrousu") long nroUsu);

    /**
     * The raw body is returned so the PDF bytes can be saved unchanged.
     */
    @GET("facturas/obtenerpdf/{nrousu}")
    Call<ResponseBody> getFacturaPdf(@Path("nrousu") long nroUsu);
}
