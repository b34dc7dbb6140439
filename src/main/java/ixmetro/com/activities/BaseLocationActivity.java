/*
 * Runs a location flow for activities built on it. A caller starts with requestLocation or one of
 * its wrappers, which stores the settings and asks for fine location permission. Once that is
 * granted, OnPermissionCompleted builds and connects a GoogleApiClient and builds the
 * LocationRequest. onConnected then runs a settings check, and its outcome reaches
 * onLocationSettingResult either directly or through onActivityResult; that method starts fused
 * updates or shows an alert. onStart and onStop reconnect and disconnect the client while
 * enableGoogleApiClient is set, and the flags are written to savedInstance and read back in
 * initData.
 */
package ixmetro.com.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import ixmetro.com.R;
import ixmetro.com.models.AndroidPermissions;

public class BaseLocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request codes and the dialog id; onActivityResult acts only on
     * REQUEST_CODE_LOCATION_SETTINGS, and OnPermissionCompleted acts only on
     * REQUEST_CODE_LOCATION_PERMISSION.
     */
    private static final int REQUEST_CODE_PLAY_SERVICE_RESOLUTION = 2001;
    private static final int DIALOG_ID_OK_NO_LOCATION_SETTING = 2002;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 2003;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2004;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Update interval in milliseconds, used for both setInterval and setFastestInterval in
     * createLocationRequest.
     */
    private int gpsInterval;
    /**
     * A LocationRequest priority constant such as PRIORITY_HIGH_ACCURACY, passed straight to
     * setPriority.
     */
    private int gpsAccuracy;
    /**
     * Set by requestLocation and cleared by stopReceivingLocation; onStart and onStop touch the
     * client only while it is true.
     */
    private boolean enableGoogleApiClient;
    /**
     * While true, onConnected runs the settings check and a failed connection is reported as a
     * settings failure.
     */
    private boolean enableGps;
    /**
     * When false, the first fix in onLocationChanged removes the updates, which makes the request
     * one-shot.
     */
    private boolean gpsContinuous;

    @Override
    protected void onStart() {
        super.onStart();
        if (enableGoogleApiClient) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            } else {
                initGoogleApiClient();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (enableGoogleApiClient) {
            disconnectGoogleApiClient();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in initData.
        savedInstance.putBoolean("enableGoogleApiClient",enableGoogleApiClient);
        savedInstance.putBoolean("enableGps",enableGps);
        savedInstance.putBoolean("gpsContinuous",gpsContinuous);
        savedInstance.putInt("gpsInterval",gpsInterval);
        savedInstance.putInt("gpsAccuracy",gpsAccuracy);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        super.initData();
        if (savedInstance.containsKey("enableGoogleApiClient")) {
            enableGoogleApiClient = savedInstance.getBoolean("enableGoogleApiClient");
        }
        if (savedInstance.containsKey("enableGps")) {
            enableGps = savedInstance.getBoolean("enableGps");
        }
        if (savedInstance.containsKey("gpsContinuous")) {
            gpsContinuous = savedInstance.getBoolean("gpsContinuous");
        }
        if (savedInstance.containsKey("gpsInterval")) {
            gpsInterval = savedInstance.getInt("gpsInterval");
        }
        if (savedInstance.containsKey("gpsAccuracy")) {
            gpsAccuracy = savedInstance.getInt("gpsAccuracy");
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable error it shows the
     * Play services dialog but still returns false, and the dialog's result code is not handled in
     * onActivityResult.
     */
    protected boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                Dialog dialog = googleAPI.getErrorDialog(this, result, REQUEST_CODE_PLAY_SERVICE_RESOLUTION);
                dialog.show();

            }
            return false;
        }
        return true;
    }



    /**
     * One-shot request at high accuracy with a 1000 ms interval; gpsContinuous is false, so
     * updates are removed after the first fix.
     */
    protected void requestLocationOnce() {
        requestLocation(false, 1000, LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void requestContinuousLocation(int interval, int accuracy) {
        requestLocation(true,interval,accuracy);
    }

    /**
     * Clearing the flag stops onStart from reconnecting later; the client object itself is kept.
     */
    protected void stopReceivingLocation() {
        enableGoogleApiClient = false;
        disconnectGoogleApiClient();
    }

    /**
     * The parameters are stored before the permission prompt because the later callbacks read them
     * from fields. For example, requestContinuousLocation(5000, PRIORITY_BALANCED_POWER_ACCURACY)
     * leaves gpsContinuous true and gpsInterval 5000. The flow continues only if the permission is
     * granted.
     */
    protected void requestLocation(boolean continuous, int interval, int accuracy) {
        enableGoogleApiClient = true;
        enableGps = true;
        gpsContinuous = continuous;
        gpsInterval = interval;
        gpsAccuracy = accuracy;

        AndroidPermissions androidPermissions = new AndroidPermissions(REQUEST_CODE_LOCATION_PERMISSION);
        androidPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION,R.string.rationale_location);
        askForPermission(androidPermissions);
    }

    /**
     * createLocationRequest runs after connect() is called but before onConnected can fire, since
     * callbacks arrive later on the main thread, so mLocationRequest is set by the time the
     * settings check uses it. A client from an earlier request is stopped first.
     */
    protected void initGoogleApiClient() {
        if (checkPlayServices()) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) stopLocationUpdates();
            disconnectGoogleApiClient();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
            createLocationRequest();
        } else {
            // When a resolvable error exists, this alert can appear alongside the dialog already
            // shown by checkPlayServices.
            showAlertOk(DIALOG_ID_OK_NO_LOCATION_SETTING, getString(R.string.location_dialog_title), getString(R.string.location_outdated_playservice), getString(R.string.ok));
        }
    }

    /**
     * mGoogleApiClient stays null until permission is granted and Play services pass, so the null
     * check covers calls made before that.
     */
    protected void disconnectGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (enableGps) {
            showLocationTurnOnDialog();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects the same client; when it connects again, onConnected reruns the settings
        // check.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is shown to the user as the incorrect-settings alert.
        if (enableGps) {
            onLocationSettingResult(false);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!gpsContinuous) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void OnPermissionCompleted(AndroidPermissions androidPermissions) {
        super.OnPermissionCompleted(androidPermissions);
        switch (androidPermissions.getRequestCode()) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // If the permission is denied, nothing further happens: no client is built and no
                // alert is shown.
                if (androidPermissions.getAndroidPermission(Manifest.permission.ACCESS_FINE_LOCATION).getResult() == PackageManager.PERMISSION_GRANTED) {
                    initGoogleApiClient();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                // RESULT_OK means the user accepted the settings change in the resolution dialog;
                // any other code, such as a cancel, gives the incorrect-settings alert.
                if (resultCode == RESULT_OK) {
                    onLocationSettingResult(true);
                } else {
                    onLocationSettingResult(false);
                }
                break;
        }
    }

    /**
     * Asks the settings API whether the current settings satisfy mLocationRequest.
     * setAlwaysShow(true) makes the resolution dialog appear, and its outcome arrives in
     * onActivityResult under REQUEST_CODE_LOCATION_SETTINGS.
     */
    private void showLocationTurnOnDialog() {
        if (mGoogleApiClient != null) {
            // mLocationRequest was built by createLocationRequest in initGoogleApiClient, so the
            // check uses the stored interval and priority.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    Status status = locationSettingsResult.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            BaseLocationActivity.this.onLocationSettingResult(true);
                            break;
                        // If starting the resolution fails, the settings are reported as not met.
                        // Other status codes are ignored, so no result callback follows.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(BaseLocationActivity.this, REQUEST_CODE_LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                BaseLocationActivity.this.onLocationSettingResult(false);
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            BaseLocationActivity.this.onLocationSettingResult(false);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * On success it starts updates, but if the permission has been revoked since the request, it
     * shows the permission-denied alert instead. All three alerts share
     * DIALOG_ID_OK_NO_LOCATION_SETTING.
     */
    protected void onLocationSettingResult(boolean isSuccess){
        if(isSuccess){
            if (!startLocationUpdates()) {
                showAlertOk(DIALOG_ID_OK_NO_LOCATION_SETTING, getString(R.string.location_dialog_title), getString(R.string.location_permission_denied), getString(R.string.ok));
            }
        }else{
            showAlertOk(DIALOG_ID_OK_NO_LOCATION_SETTING, getString(R.string.location_dialog_title), getString(R.string.location_incorrect_setting), getString(R.string.ok));
        }
    }

    /**
     * Setting the fastest interval equal to the interval means updates arrive no faster than
     * gpsInterval; with 1000 that is at most once per second.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(gpsInterval);
        mLocationRequest.setFastestInterval(gpsInterval);
        mLocationRequest.setPriority(gpsAccuracy);
    }

    /**
     * The permission is checked again at call time and the method returns false without requesting
     * updates if it is missing.
     */
    private boolean startLocationUpdates() {
        boolean isSuccess = false;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            isSuccess = true;
        }
        return isSuccess;
    }

    private void stopLocationUpdates() {
        // Removes this activity as the listener through the current client.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }
}
