/*
 * Holds a token and a list of Response entries under the JSON keys Token and Responses; callers
 * fill it through the setters, and the list starts empty rather than null.
 */
package ixmetro.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Responses {

    @SerializedName("Token")
    private String Token;
    @SerializedName("Responses")
    private List<Response> Responses = new ArrayList<>();

    public void setToken(String Token) {
        this.Token = Token;
    }

    public List<Response> getResponses() {
        return Responses;
    }

    public void setResponses(List<Response> Responses) {
        this.Responses = Responses;
    }
}
