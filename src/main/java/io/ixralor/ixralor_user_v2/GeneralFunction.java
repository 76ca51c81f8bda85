package io.ixralor.ixralor_user_v2;

/**
 * What the screens share of the web service: its address and the style of its error dialogs.
 */
public class GeneralFunction {

    /**
     * The service's base URL is one setting, the system property "ixralor.service", which
     * defaults to a service on this machine.
     */
    public String returnUrl(String path) {
        return System.getProperty("ixralor.service", "http://localhost:8080") + path;
    }

    public int getDialogTheme() {
        return R.style.DialogTheme;
    }
}
