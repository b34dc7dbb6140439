/*
 * Holds a token plus a nested registration made of ChannelId and DeviceType, mapped to the JSON
 * keys shown. Unlike the other models, it is plain Gson data and not Parcelable.
 */
package ixmetro.com.models;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RegisterData {

    @SerializedName("token")
    private String token;
    /**
     * Starts as a fresh Registration, so getRegistration().setChannelId(...) works on a new object
     * without a null check.
     */
    @SerializedName("registration")
    private Registration registration = new Registration();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Registration getRegistration() {
        return registration;
    }

    public void setRegistration(Registration registration) {
        this.registration = registration;
    }

    /**
     * Registration is a non-static inner class, so each instance is tied to an enclosing
     * RegisterData and is created from inside it, as the field initializer above does.
     */
    public class Registration {
        @SerializedName("ChannelId")
        private String ChannelId;
        @SerializedName("DeviceType")
        private String DeviceType;

        public String getChannelId() {
            return ChannelId;
        }

        public void setChannelId(String ChannelId) {
            this.ChannelId = ChannelId;
        }

        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String DeviceType) {
            this.DeviceType = DeviceType;
        }
    }
}
