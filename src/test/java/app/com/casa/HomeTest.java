/*
 * Checks that the home screen lists the store's products with their names and formatted prices
 * once the gas section is opened through the shared openGas helper.
 */
package app.com.casa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ScreenTestCase {

    @Test
    public void startListsTheStoresProducts() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = openGas(home.getWindow().getDecorView());
        assertTrue(texts(home).toString(), texts(home).contains("Botijão de gás 13 kg"));
        assertTrue(texts(home).contains("R$12,50"));
        // getChildCount counts the row views laid out in the gas list, not adapter items, so three
        // rows must be attached.
        assertEquals(3, products.getChildCount());
    }
}
