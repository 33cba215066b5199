package app.com.casa.Helpers;

/**
 * User types as the cached profile holds them.
 */
public class Constants {
    public static final String BASIC_USER = "BASIC_USER";
    public static final String ADVANCE_PRO_USER = "ADVANCE_PRO_USER";
}
