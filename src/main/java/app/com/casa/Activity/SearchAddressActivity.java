/*
 * Lets the user find an address by typing and returns the chosen place's coordinates to the
 * caller. Each edit that leaves more than five characters requests place suggestions. The response
 * is parsed with Gson into PlacePredictions and listed through AutoCompleteAdapter. Picking a
 * suggestion requests that place's details, reads result.geometry.location, and finishes with
 * RESULT_OK and the coordinates. selectedLat and selectedLong are used both as the bias point for
 * suggestion requests and as the values returned, and they are unset until a place has been
 * picked.
 */
package app.com.casa.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.AutoCompleteAdapter;
import app.com.casa.Helpers.Autocomplete.PlaceAutoComplete;
import app.com.casa.Helpers.Autocomplete.PlacePredictions;
import app.com.casa.Helpers.Autocomplete.onClickListener;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class SearchAddressActivity extends AppCompatActivity {

    EditText editAddress;
    private RecyclerView autoCompleteList;
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * Latest suggestions; starts empty and is replaced whole by each accepted response, and list
     * click positions index into it.
     */
    private PlacePredictions predictions =new PlacePredictions();

    private String selectedLat;
    private String selectedLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seaerch_address);
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        initListners();
    }

    private void initViews() {
        editAddress = (EditText)findViewById(R.id.editAddress);
        autoCompleteList = (RecyclerView)findViewById(R.id.autoCompleteList);
    }

    /**
     * Only the input is URL-encoded, and the coordinates are joined as "lat,lng". Input "main st"
     * with 12.9 and 77.6 gives ?input=main+st&location=12.9,77.6&radius=500&language=en&key= plus
     * the map key. The radius is in metres around that point.
     */
    public String getPlaceAutoCompleteUrl(String input,String latitude,String longitude){

        StringBuilder urlString = new StringBuilder();

        urlString.append(UrlHelper.PLACES_AUTOCOMPLETE);
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&location=");
        urlString.append(latitude+","+longitude );
        urlString.append("&radius=500&language=en");
        urlString.append("&key=" + getResources().getString(R.string.map_key));
        return urlString.toString();
    }

    /**
     * The text is captured before the request, so the callback can compare it with the field's
     * text when the answer arrives.
     */
    private void searchPlaces(){
        final String input = editAddress.getText().toString();
        ApiCall.getMethodoProgress(this,
                getPlaceAutoCompleteUrl(input,selectedLat,selectedLong),
                new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // An answer for text that has changed since is dropped.
                        if(result.optString("status").equalsIgnoreCase("ok") && input.equals(editAddress.getText().toString())){
                            Gson gson = new Gson();
                            predictions = gson.fromJson(result.toString(), PlacePredictions.class);
                            setAdapters();
                        }
                    }
                });
    }

    private void initListners() {
        editAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Searches only after more than five characters are typed; each later keystroke
                // starts another request, and only the answer for the current text is shown.
                if(editAddress.getText().toString().length()>5) {
                    searchPlaces();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds the place-details URL from the place id and map key; its response holds the
     * coordinates under result.geometry.location.
     */
    public String getLatLngByPlaceID(String placeId){
        StringBuilder urlString = new StringBuilder();
        urlString.append(UrlHelper.PLACES_DETAILS);
        urlString.append("?placeid="+placeId);
        urlString.append("&key=" + getResources().getString(R.string.map_key));
        return urlString.toString();
    }

    /**
     * Returns the text before the first comma: "Park Street, City, Country" gives "Park Street",
     * and text with no comma is returned whole. StringTokenizer skips empty tokens, so a leading
     * comma gives no empty name. An empty description throws NoSuchElementException.
     */
    public String getAreaName(String placedesc){
        StringTokenizer st = new StringTokenizer(placedesc, ",");
        return st.nextToken();
    }

    public String getPlacesText(String placedesc){
        StringTokenizer st = new StringTokenizer(placedesc, ",");
        String val = "";
        // Every part after the first, joined by commas: with "A,B,C,D" the result is "B,C,D".
        int count = st.countTokens();
        st.nextToken();
        // The loop runs count-1 times and adds a comma after every part but the last; with a
        // single part it does not run and the result is "".
        for(int i=1;i<count;i++){
            if(i==count-1){
                val += st.nextToken();
            } else {
                val += st.nextToken() + ",";
            }
        }
        return val;
    }

    /**
     * Makes a new adapter for each accepted response and attaches the click listener to it, so
     * clicks always index the predictions that are on screen.
     */
    private void setAdapters() {
        autoCompleteList.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        autoCompleteList.setLayoutManager(linearLayoutManager);
        autoCompleteAdapter = new AutoCompleteAdapter(this, predictions.getPlaces());
        autoCompleteList.setAdapter(autoCompleteAdapter);
        autoCompleteAdapter.notifyDataSetChanged();
        autoCompleteAdapter.setOnClickListner(new onClickListener() {
            @Override
            public void onClicked(int position) {
                final PlaceAutoComplete Place = predictions.getPlaces().get(position);
                ApiCall.getMethod(SearchAddressActivity.this, getLatLngByPlaceID(Place.getPlaceID()), new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Only an "OK" status returns a result; any other status leaves the screen
                        // open with the list.
                        if(result.optString("status").equalsIgnoreCase("OK")){
                            JSONObject locJson = result.optJSONObject("result").optJSONObject("geometry").
                                    optJSONObject("location");
                            // Clearing the field fires the text watcher, but with zero characters
                            // it starts no search.
                            editAddress.setText("");
                            String areaName = getAreaName(Place.getPlaceDesc());
                            String placesText = getPlacesText(Place.getPlaceDesc());

                            selectedLat = locJson.optString("lat");
                            selectedLong = locJson.optString("lng");
                            finishIntent();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the coordinates as strings under "lat" and "lng", so the caller must read them as
     * string extras.
     */
    private void finishIntent(){
        Intent data = new Intent();
        data.putExtra("lat",selectedLat);
        data.putExtra("lng",selectedLong);
        setResult(RESULT_OK,data);
        finish();
    }
}
