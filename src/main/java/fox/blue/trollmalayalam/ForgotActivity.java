/*
 * Asks the server to send a reset mail for the typed email. send checks the input and the
 * connection, builds a JSON body into the requestBody field, then starts ForgotTask. That task
 * posts the body off the main thread and shows a toast from the answer's status.
 */
package fox.blue.trollmalayalam;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class ForgotActivity extends AppCompatActivity {

    public TextInputEditText emailInput;
    /**
     * Set by send before the task starts, and read by doInBackground on the worker thread.
     */
    public RequestBody requestBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        Toolbar userToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(userToolbar);
        userToolbar.setTitle("Forgot password ");
        userToolbar.setNavigationIcon(R.drawable.ic_arrow_back_blacknew_24dp);
        userToolbar.setNavigationOnClickListener(v -> onBackPressed());

        emailInput = findViewById(R.id.email);
    }

    /**
     * The view argument is unused. Each failed check shows a toast and returns before any request
     * is made.
     */
    public void send(View view) {
        String email = emailInput.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty.
        if (email.isEmpty()) {
            Toast.makeText(this, "Enter your email", Toast.LENGTH_SHORT).show();
            return;
        }

        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, and a network that is not connected is refused the same
        // way.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON, for example {"email":"x@y"}, is sent as a UTF-8 JSON body.
        requestBody = RequestBody.create(jsonObject.toString(), MediaType.get("application/json; charset=utf-8"));
        new ForgotTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class ForgotTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            // Runs on a background thread; the posted answer is parsed in onPostExecute.
            return ApiClient.post(requestBody, "user/forgot/");
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // A request that fails in ApiClient also answers status false, and so it shows the
                // no-account toast too.
                if (new JSONObject(result).getBoolean("status")) {
                    Toast.makeText(getApplicationContext(), "Reset mail sent ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "No account with this email ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // An answer without a boolean status shows no toast.
                e.printStackTrace();
            }
        }
    }
}
