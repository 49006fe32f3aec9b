/*
 * Registers a new account from four fields. register validates them and checks the connection,
 * stores a JSON body in requestBody, and starts SignupTask. On a true status the task opens the
 * sign-in screen and closes this one.
 */
package fox.blue.trollmalayalam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;

import com.google.android.material.textfield.TextInputEditText;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    public TextInputEditText usernameInput, emailInput, phoneInput, passwordInput;
    /**
     * Written by register just before the task starts, and read by doInBackground.
     */
    public RequestBody requestBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Toolbar userToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(userToolbar);
        userToolbar.setTitle("Sign up ");
        userToolbar.setNavigationIcon(R.drawable.ic_arrow_back_blacknew_24dp);
        userToolbar.setNavigationOnClickListener(v -> onBackPressed());

        usernameInput = findViewById(R.id.username);
        emailInput = findViewById(R.id.email);
        phoneInput = findViewById(R.id.phone);
        passwordInput = findViewById(R.id.password);
    }

    /**
     * The view argument is unused, and all four inputs are trimmed before checking.
     */
    public void register(View view) {
        String username = usernameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // Only emptiness is checked for username, email and phone. The password must be 6 to 16
        // characters after trimming, so "12345" (5) is rejected and "secret99" (8) is accepted.
        if (username.isEmpty() || email.isEmpty() || phone.isEmpty() || password.length() < 6 || password.length() > 16) {
            Toast.makeText(this, "Invalid Details", Toast.LENGTH_SHORT).show();
            return;
        }

        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null or unconnected network stops the request before any JSON is built.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("email", email);
            jsonObject.put("phone", phone);
            // The keys are the field names the signup endpoint receives, and the password is sent
            // as typed after trimming.
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = RequestBody.create(jsonObject.toString(), MediaType.get("application/json; charset=utf-8"));
        new SignupTask().execute();
    }

    /**
     * An inner class, so it reads requestBody and calls startActivity and finish on this activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class SignupTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            return ApiClient.post(requestBody, "user/signup/");
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A taken username yields status false and the failure toast.
                if (new JSONObject(result).getBoolean("status")) {
                    Toast.makeText(getApplicationContext(), "Registered Successfully ", Toast.LENGTH_SHORT).show();
                    // The sign-in screen opens and this one finishes, so Back does not return to
                    // the filled form.
                    startActivity(new Intent(getApplicationContext(), SigninActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Sign up Failed ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sign up Failed ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
