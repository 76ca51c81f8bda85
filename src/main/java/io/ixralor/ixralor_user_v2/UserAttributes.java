package io.ixralor.ixralor_user_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The signed-in user's ID and token, and the pickup type of his current request, kept in
 * SharedPreferences.
 */
public class UserAttributes {
    private final Context context;
    private final SharedPreferences prefs;

    public UserAttributes(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("user_attributes", Context.MODE_PRIVATE);
    }

    public String getUserID() {
        return prefs.getString("user_id", "");
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public String getCurrentPickupTypeID() {
        return prefs.getString("pickup_type_id", "");
    }

    public void setUser(String userID, String token) {
        prefs.edit().putString("user_id", userID).putString("token", token).apply();
    }

    public void setCurrentPickupTypeID(String pickupTypeID) {
        prefs.edit().putString("pickup_type_id", pickupTypeID).apply();
    }

    /**
     * A signed-in user goes on to Main, which takes the place of every screen before it.
     */
    public void checkLogin() {
        if (!getUserID().isEmpty() && !getToken().isEmpty()) {
            Intent iMain = new Intent(context, Main.class);
            iMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(iMain);
        }
    }
}
