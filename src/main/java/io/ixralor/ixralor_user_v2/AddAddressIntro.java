package io.ixralor.ixralor_user_v2;

/**
 * AddAddress in the onboarding: the first address added, the new user goes on to Main.
 */
public class AddAddressIntro extends AddAddress {

    @Override
    protected void added() {
        new UserAttributes(getApplicationContext()).checkLogin();
    }
}
