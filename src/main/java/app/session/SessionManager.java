/*
 * Stores the signed-in user's details in a private SharedPreferences file. saveUser writes the
 * token, id, name, email and mobile and sets the logged-in flag; getUserData reads these back into
 * a map, and isLoggedIn reads the flag. Role keys such as is_doctor and is_available are read here
 * but not written by this class.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("Big4Mapper", Context.MODE_PRIVATE);
        // A single editor is created per manager and reused by every saveUser call.
        editor = prefs.edit();
    }

    public HashMap<String, String> getUserData() {
        HashMap<String, String> user = new HashMap<>();
        // An absent key becomes a null map value, except is_available, which is read as a boolean
        // and so becomes "false".
        user.put("token", prefs.getString("token", null));
        user.put("userid", prefs.getString("userid", null));
        user.put("username", prefs.getString("username", null));
        user.put("email", prefs.getString("email", null));
        user.put("mobile", prefs.getString("mobile", null));
        user.put("is_doctor", prefs.getString("is_doctor", null));
        user.put("is_rescuer", prefs.getString("is_rescuer", null));
        user.put("is_admin", prefs.getString("is_admin", null));
        user.put("is_snakeexpert", prefs.getString("is_snakeexpert", null));
        user.put("is_available", String.valueOf(prefs.getBoolean("is_available", false)));
        return user;
    }

    public void saveUser(String token, String userid, String username, String email, String mobile) {
        editor.putString("token", token);
        editor.putString("userid", userid);
        editor.putString("username", username);
        editor.putString("email", email);
        editor.putString("mobile", mobile);
        editor.putBoolean("isLoggedIn", true);
        // commit() writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }
}
