package app.com.casa;

import org.json.JSONObject;

/**
 * One wish list item to delete. toString gives {"item_id":"<id>"}, so a list of these prints as a
 * JSON array.
 */
public class DeleteRequestmodel {
    private String itemId;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "{\"item_id\":" + JSONObject.quote(itemId) + "}";
    }
}
