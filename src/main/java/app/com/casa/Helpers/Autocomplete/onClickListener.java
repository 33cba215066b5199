/*
 * Callback that reports which list position was clicked.
 */
package app.com.casa.Helpers.Autocomplete;

public interface onClickListener {
    void onClicked(int position);
}
