/*
 * Shows the user's wish list from the server in a RecyclerView and lets the user add an item,
 * change a quantity, delete the tagged items or reset the whole list. Each change is sent through
 * ApiCall with a VolleyCallback. Each success handler reloads the list through wishlist() or
 * getWishList(). That load rebuilds arraylist and obj from the response, and setData() then puts a
 * fresh adapter on the RecyclerView. obj holds the items the server marked with tag "1", and the
 * delete icon sends exactly that list, so what gets deleted is decided by the last completed load.
 */
package app.com.casa.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Adapters.WishListAdapter;
import app.com.casa.DeleteRequestmodel;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;
import app.com.casa.Volley.ApiCall;
import app.com.casa.Volley.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WishListActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private RecyclerView wishListRv;
    /**
     * Rows handed to the adapter: every server item, each with "qty" forced to "0". It is
     * replaced, not appended to, on each load.
     */
    JSONArray arraylist;
    /**
     * Replaced with a new instance on every setData call, so any code holding an older reference
     * keeps seeing the previous list.
     */
    public static WishListAdapter adapter;
    ImageView backIcon;
    RelativeLayout btnAddWishList;
    RelativeLayout btnclearAll;
    /**
     * "item_id:<id>" strings for the tagged items, rebuilt on every successful load.
     */
    ArrayList<String> list;
    /**
     * One DeleteRequestmodel per item whose tag is "1"; its string form is the payload of a delete
     * request.
     */
    List<DeleteRequestmodel> obj;
    private Dialog dialog;
    ImageView deleIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        wishListRv = (RecyclerView) findViewById(R.id.wishListRv);
        backIcon=(ImageView)findViewById(R.id.backIcon);
        btnAddWishList=(RelativeLayout)findViewById(R.id.btnAddWishList);
        btnclearAll=(RelativeLayout)findViewById(R.id.btnclearAll);
        deleIcon=(ImageView)findViewById(R.id.deleIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnclearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertReset();
            }
        });
        deleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert();
            }
        });

        btnAddWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWishList();
            }
        });
        // Initial load; every later reload is triggered from a request callback.
        wishlist();
    }

    /**
     * Asks for confirmation and then deletes the items in obj. Because setCancelable(false) is
     * set, the dialog closes only through its buttons.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WishListActivity.this);
        builder.setMessage(R.string.are_you_sure).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // List.toString gives "[" + each element's toString joined by ", " + "]". The
                    // exact text therefore depends on DeleteRequestmodel.toString.
                    DeleteWishList(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same confirmation flow as showAlert, but the yes button clears the whole wish list on the
     * server.
     */
    private void showAlertReset() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WishListActivity.this);
        builder.setMessage(R.string.are_you_sure).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    resetAll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Absorbs the JSONException from getWishList so that callbacks and onCreate can trigger a
     * reload with a plain call.
     */
    private void wishlist() {
        try {
            getWishList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends name and quantity as strings; the quantity is not parsed as a number. On success it
     * shows the server's message and reloads the list.
     */
    private void AddWishList(String productName, String proQty) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", productName);
        jsonObject.put("quantity", proQty);
        ApiCall.PostMethodHeaders(WishListActivity.this, UrlHelper.ADD_WISHLIST,jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("WishList", "onSuccess: Mappp" + result);
                // optString returns "" when "message" is absent, so the toast still shows, just
                // empty.
                Toast.makeText(WishListActivity.this, "" + result.optString("message"), Toast.LENGTH_SHORT).show();
               wishlist();
            }
        });

    }

    /**
     * "items" carries the list as one string value, not as a nested JSON array.
     */
    private void DeleteWishList(String jsonArray) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("items", jsonArray);
        ApiCall.PostMethodHeaders(WishListActivity.this, UrlHelper.DELETE_WISHLIST,jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(WishListActivity.this, "" + result.optString("message"), Toast.LENGTH_SHORT).show();
                wishlist();
            }
        });
    }

    /**
     * arraylist and obj are replaced before the request goes out. They stay empty until the
     * response arrives, which replaces them again and fills them, so two loads in flight do not
     * append to the same list.
     */
    private void getWishList() throws JSONException {
        arraylist = new JSONArray();
        obj = new ArrayList<>();
        ApiCall.getMethodHeaders(WishListActivity.this, UrlHelper.GET_WISHLIST, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                list = new ArrayList<>();
                arraylist = new JSONArray();
                obj = new ArrayList<>();
                JSONArray jsonArray = result.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Every item's "qty" is set to "0" before it is stored, so each reload
                        // resets the quantity the rows start with.
                        jsonArray.optJSONObject(i).put("qty", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray.length() > 0) {
                        arraylist.put(jsonArray.optJSONObject(i));
                    }
                        JSONObject object=jsonArray.optJSONObject(i);
                    // optString turns a numeric tag into text. For example, tag 1 gives "1" and
                    // matches, while 1.0 gives "1.0" and does not.
                    if (object.optString("tag").equals("1")){
                    list.add("item_id:"+object.optString("id"));
                    DeleteRequestmodel deleteRequestmodel=new DeleteRequestmodel();
                    deleteRequestmodel.setItemId(object.optString("id"));
                    obj.add(deleteRequestmodel);
                }
                   }
                // Runs only after the whole array has been parsed, so the adapter is built from
                // the complete, fresh list.
                setData();
            }
        });
    }

    /**
     * Public entry for a quantity change on one item. It swallows the JSONException so callers
     * need no try block.
     */
    public void updateLists(String itemId, String qty) {
        try {
            checkedin(itemId,qty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the item id and new quantity. On success it reloads silently, with no toast, so the
     * rows show the server's state.
     */
    private void checkedin(String itemId, String qty) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("item_id", itemId);
        jsonObject.put("quantity",qty);
        ApiCall.PostMethodHeaders(WishListActivity.this, UrlHelper.UPDATE_WISHLIST,jsonObject, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("WishList", "onSuccess: Mappp" + result);
                try {
                    getWishList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The reset is a GET with no body. On success it shows the server's message and reloads the
     * now-changed list.
     */
    private void resetAll() throws JSONException {
        ApiCall.getMethodHeaders(WishListActivity.this, UrlHelper.RESET_WISHLIST, new VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("WishList", "onSuccess: Mappp" + result);
                Toast.makeText(WishListActivity.this, "" + result.optString("message"), Toast.LENGTH_SHORT).show();
                wishlist();
            }
        });
    }

    /**
     * Each call creates a new layout manager and adapter. When arraylist is empty, the adapter
     * receives a fresh empty JSONArray, so the list shows no rows.
     */
    private void setData() {
        if (arraylist.length() > 0) {
            LinearLayoutManager layoutmanager = new LinearLayoutManager(WishListActivity.this, RecyclerView.VERTICAL, false);
            adapter = new WishListAdapter(WishListActivity.this, arraylist);
            wishListRv.setLayoutManager(layoutmanager);
            wishListRv.setAdapter(adapter);
        } else {
            LinearLayoutManager layoutmanager = new LinearLayoutManager(WishListActivity.this, RecyclerView.VERTICAL, false);
            adapter = new WishListAdapter(WishListActivity.this, new JSONArray());
            wishListRv.setLayoutManager(layoutmanager);
            wishListRv.setAdapter(adapter);
        }
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen, which can be dismissed by
     * tapping outside it or through the cancel row.
     */
    private void addWishList() {
        dialog = new Dialog(WishListActivity.this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.addwishlistdialog);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        EditText productName = (EditText) dialog.findViewById(R.id.productName);
        EditText productQuantity = (EditText) dialog.findViewById(R.id.productQuantity);
        RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.cancelLayout);
        RelativeLayout addLayout = (RelativeLayout) dialog.findViewById(R.id.addLayout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the name first and then the quantity; each is only required to be
                // non-empty.
                if (productName.getText().toString().isEmpty()) {
                    Toast.makeText(WishListActivity.this, "Enter The Product name", Toast.LENGTH_SHORT).show();
                } else if (productQuantity.getText().toString().isEmpty()) {
                    Toast.makeText(WishListActivity.this, "Enter The Quantity", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        AddWishList(productName.getText().toString(), productQuantity.getText().toString());
                        // The dialog closes as soon as the request is queued. The server's reply
                        // arrives later and triggers the reload.
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
        });
    }
}
