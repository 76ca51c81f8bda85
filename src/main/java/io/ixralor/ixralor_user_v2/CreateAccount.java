package io.ixralor.ixralor_user_v2;

import android.content.Intent;

/**
 * Login's form, creating the account instead; the new user then goes through the onboarding.
 */
public class CreateAccount extends Login {

    @Override
    protected String path() {
        return "/api/user/create";
    }

    @Override
    protected String refusal() {
        return "This email already has an account.";
    }

    @Override
    protected void next(UserAttributes ua) {
        startActivity(new Intent(this, ResidentialOrNotIntro.class));
    }
}
