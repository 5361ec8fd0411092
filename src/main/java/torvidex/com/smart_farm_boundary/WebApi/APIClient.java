/*
 * Builds a Retrofit service for the upload back end whose calls return raw response bodies as
 * strings.
 */
package torvidex.com.smart_farm_boundary.WebApi;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIClient {
    public static String BASE_URL = "http://farm-upload.example/";

    public static ApiInterface getServiceInterface() {
        // A new Retrofit instance is made on every call; BASE_URL must end in a slash for the
        // relative endpoint paths to resolve.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                // Retrofit only calls back on the main thread by itself on Dalvik
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
