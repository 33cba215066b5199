/*
 * Holds a prediction's place id and description; Gson fills the private fields by their serialized
 * names, so no setters are needed.
 */
package app.com.casa.Helpers.Autocomplete;

import com.google.gson.annotations.SerializedName;

/**
 * One Places prediction, as Gson maps it.
 */
public class PlaceAutoComplete {
    @SerializedName("place_id")
    private String placeID;
    @SerializedName("description")
    private String placeDesc;

    public String getPlaceID() {
        return placeID;
    }

    public String getPlaceDesc() {
        return placeDesc;
    }
}
