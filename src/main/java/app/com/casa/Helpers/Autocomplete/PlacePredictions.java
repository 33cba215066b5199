package app.com.casa.Helpers.Autocomplete;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A Places autocomplete answer, as Gson maps it.
 */
public class PlacePredictions {
    @SerializedName("predictions")
    private List<PlaceAutoComplete> places = new ArrayList<>();

    public List<PlaceAutoComplete> getPlaces() {
        return places;
    }
}
