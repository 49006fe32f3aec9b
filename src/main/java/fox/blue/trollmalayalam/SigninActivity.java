/*
 * Signs a user in: signin checks the typed username and password and the network state, then run
 * builds a JSON body that LoginTask posts to the login endpoint. On success the returned token, id
 * and contact fields go to SessionManager and MainActivity opens. onResume also jumps straight to
 * MainActivity whenever a session already exists, so a signed-in user never stays on this screen.
 */
package fox.blue.trollmalayalam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.session.SessionManager;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends AppCompatActivity {

    public TextInputEditText usernameInput;
    public TextInputEditText passwordInput;
    /**
     * username and password hold the trimmed input between signin and run.
     */
    public String password, username,token;
  /**
   * Built by run and read by LoginTask's background step.
   */
  public RequestBody requestBody;
    public SessionManager sessionManager;
    public TextView signupLink,forgotLink;
    public ProgressBar progressBar;

    /**
     * Click handler for the sign-in button; it receives the tapped view.
     */
    public void signin(View view) {

        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // Both fields are trimmed first, and the password must be 6 to 16 characters inclusive;
        // "abc12" (5) is rejected, while "abc123" (6) passes.
        if(username.equals("")||username.isEmpty()|| password.isEmpty()||password.length()<6||password.length()>16) {

            Toast toast= Toast.makeText(this,"Invalid Credentials",Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, and the login is not attempted.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (isConnected) {


            final Handler handler = new Handler();

            // A zero delay runs run on the main thread after this click handler returns.
            handler.postDelayed(this::run, 0);


        }

        else
        {
            Toast toast= Toast.makeText(this,"Check your internet connection",Toast.LENGTH_SHORT);
            toast.show();

        }
    }

    /**
     * Serialises username and password as JSON with a UTF-8 JSON media type, then starts
     * LoginTask.
     */
    private void run() {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("username", username);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
        final String jsonString = jsonObject.toString();
        this.requestBody = RequestBody.create(jsonString,MEDIA_TYPE);

        new LoginTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        Toolbar userToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(userToolbar);

        userToolbar.setTitle("Log in ");

        userToolbar.setNavigationIcon(R.drawable.ic_arrow_back_blacknew_24dp);
        userToolbar.setNavigationOnClickListener(v ->  onBackPressed());


        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);


        forgotLink=findViewById(R.id.forgot);
        signupLink=findViewById(R.id.signup);
        progressBar=findViewById(R.id.progress);
        sessionManager = new SessionManager(this);

        forgotLink.setOnClickListener(v -> {
            Intent forget = new Intent(getApplicationContext(), ForgotActivity.class);
            startActivity(forget);
        });

    }

    /**
     * Runs on every return to this screen, so an existing session always skips the form.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (sessionManager.isLoggedIn()) {
            Intent i = new Intent(SigninActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Opens sign-up and closes this screen, while the forgot link leaves it on the back stack.
     */
    public void signup(View view) {
        Intent signup = new Intent(getApplicationContext(), SignupActivity.class);
        startActivity(signup);
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            // Unauthenticated POST to user/login/ with the JSON body from run.
            return ApiClient.post(requestBody, "user/login/");


        }

        @Override
        public void onPostExecute(String result) {
            try {


                JSONObject responseJson = new JSONObject(result);
                boolean status = responseJson.getBoolean("status");

                // The session is saved before MainActivity starts, so that screen can read the
                // token.
                if (status) {

                    JSONObject data = responseJson.getJSONObject("data");
                    String id = data.getString("id");
                    token = data.getString("token");
                    String username = data.getString("username");
                    String email = data.getString("email");
                    String phone = data.getString("phone");
                    sessionManager.saveUser(token,id,username,email,phone);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();

                } else {

                    Toast toast = Toast.makeText(getApplicationContext(), "Login Failed. Please try again later ", Toast.LENGTH_SHORT);
                    toast.show(); // display the text of the toast
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Login Failed. Please try again later ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
