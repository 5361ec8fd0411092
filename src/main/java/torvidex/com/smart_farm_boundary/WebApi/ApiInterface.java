/*
 * Declares the two form POST calls to the back end, each returning the raw body as a string.
 */
package torvidex.com.smart_farm_boundary.WebApi;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Fields go in a URL-encoded form body, and Retrofit leaves out null field values.
     */
    @FormUrlEncoded
    @POST("mobile_get_token")
    Call<String> getToken(@Field("unique_code") String unique_code);

    /**
     * The authorization value is sent unchanged as the Authorization header.
     */
    @FormUrlEncoded
    @POST("mobile_create_user")
    Call<String> sendFileName(@Field("file") String file, @Field("unique_code") String unique_code,
                              @Field("farmer_name") String farmer_name, @Header("Authorization") String authorization);
}
