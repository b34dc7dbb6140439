package ixmetro.com.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services on the JSON service, whose address the setting ixmetro.baseUrl may
 * replace.
 */
public class RetrofitBuilder {

    public static <T> T createRetrofitService(Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ixmetro.baseUrl", Api.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }
}
