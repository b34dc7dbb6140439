/*
 * Application object that keeps a static reference to itself, builds one shared Cloudinary client
 * from the app context, starts crash reporting in silent mode, and hands connectivity listeners to
 * the receiver.
 */
package ixmetro.com;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.Utils;

import ixmetro.com.receivers.ConnectivityReceiver;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        formUri = "http://crashreports.example/mydebug/submit.php",
        mode = ReportingInteractionMode.SILENT
)
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication mInstance;
    private Cloudinary cloudinary;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Create the application scope singleton Cloudinary instance
        cloudinary = new Cloudinary(Utils.cloudinaryUrlFromContext(this));

        // The following line triggers the initialization of ACRA
        ACRA.init(this);

        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener is a single static slot, so each call replaces the previous one;
        // BaseActivity.onResume makes the resumed activity the listener.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public Cloudinary getCloudinary() {
        return cloudinary;
    }
}
