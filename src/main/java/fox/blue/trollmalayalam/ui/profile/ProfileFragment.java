/*
 * Shows the signed-in user's profile screen and lets the user replace the profile photo.
 * onCreateView reads the token and user id from the session, posts them through ProfileLoadTask to
 * fill the name, email, phone and photo views, and builds a three-tab pager of list fragments. The
 * photo button checks storage permission through Dexter with ProfilePermissionListener, and
 * showPhotoDialog starts camera or gallery requests whose results reach onActivityResult. That
 * method writes a JPEG file, points photoPath at it, shows the image and starts UpdateProfileTask
 * to upload it. photoFile and photoPath survive recreation through the saved-instance Bundle.
 */
package fox.blue.trollmalayalam.ui.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;

import de.hdodenhof.circleimageview.CircleImageView;

import fox.blue.trollmalayalam.R;
import fox.blue.trollmalayalam.SigninActivity;
import fox.blue.trollmalayalam.fragments.UserImageListFragment;
import fox.blue.trollmalayalam.fragments.UserVideoListFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.main.core.adapter.TabPagerAdapter;
import app.api.ApiClient;
import app.session.SessionManager;
import app.ui.profile.permissions.NoOpPermissionListener;
import app.ui.profile.permissions.ProfilePermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Convert2Lambda")
public class ProfileFragment extends Fragment {

 /**
  * Read from the session map in onCreateView and sent with both the profile request and the photo
  * upload.
  */
 public String token, userId;
 /**
  * Bound only when the session is logged in; otherwise these stay null and no task fills them.
  */
 public CircleImageView profileImageView;
 public TextView nameView, recordNumberView, numberView;
 public ProfileFragment() {
 }

 /**
  * Choices are matched by their label text, so a label edited in items must also be edited in the
  * equals checks below. Results come back to the fragment's onActivityResult under PHOTO_CAPTURE
  * or IMAGE_PICK.
  */
 public static void showPhotoDialog(final ProfileFragment fragment) {
  final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

  AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
  builder.setTitle("Add Photo");
  builder.setItems(items, (dialog, item) -> {
   if (items[item].equals("Take Photo")) {
    Intent imageCapture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
    try {
     // createImageFile also sets photoPath, which the later upload reads.
     fragment.photoFile = fragment.createImageFile();
    } catch (IOException e) {
     e.printStackTrace();
     Toast.makeText(fragment.getContext(), "Something went wrong.Take Photo Again", Toast.LENGTH_LONG).show();
     return;
    }
    // The authority must match a FileProvider declared for the app whose paths cover the directory
    // from createImageFile; otherwise getUriForFile throws.
    Uri photoUri = FileProvider.getUriForFile(fragment.getContext(), "fox.blue.trollmalayalam.provider", fragment.photoFile);
    imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    // Below Lollipop the output URI is not copied into ClipData automatically, so the grant flags
    // would not reach the camera app without this.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
     imageCapture.setClipData(ClipData.newUri(fragment.getActivity().getContentResolver(), "A photo", photoUri));
    }
    imageCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
     // The camera writes the full-size image into photoFile; onActivityResult then reads that file
     // rather than the returned Intent.
     fragment.startActivityForResult(imageCapture, PHOTO_CAPTURE);
    } catch (ActivityNotFoundException e) {
     String toastMessage = "no camera";
     //display toast
     int duration = Toast.LENGTH_LONG;
     Toast toast = Toast.makeText(fragment.getContext(), toastMessage, duration);
     toast.show();
    }
   } else if (items[item].equals("Choose from Library")) {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // ACTION_GET_CONTENT returns a content URI in data.getData(), which the IMAGE_PICK branch
    // decodes.
    fragment.startActivityForResult(Intent.createChooser(intent, "Select File"), IMAGE_PICK);
   } else if (items[item].equals("Cancel")) {
    dialog.dismiss();
   }
  });
  builder.show();
 }

 /**
  * Sends the user to this app's system details page, where permissions can be granted by hand.
  */
 public static void showPermissionDialog(final ProfileFragment fragment) {
  androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
  builder.setTitle("Need Permissions");
  builder.setMessage(
      "This app needs permission to use this feature. You can grant them in app settings.");
  builder.setPositiveButton("GOTO SETTINGS",
      (dialog, which) -> {
       dialog.cancel();
       Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
       Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
       intent.setData(uri);
       fragment.startActivityForResult(intent, PERMISSION_SETTINGS);
      });
  builder.setNegativeButton("Cancel",
      (dialog, which) -> dialog.cancel());
  builder.show();
 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data) {

  // Cancelled or failed results fall through with nothing done.
  if (resultCode == Activity.RESULT_OK) {
   if (requestCode == IMAGE_PICK) {
    if (data != null) {
     Uri uri = data.getData();
     Bitmap bitmap = null;
     try {
      // Decodes the whole picked image at full size; any IOException leaves bitmap null and ends
      // in the failure toast.
      bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
     } catch (IOException e) {
      e.printStackTrace();
     }
     if (bitmap == null) {
      Toast.makeText(getContext(), " Update Failed ", Toast.LENGTH_LONG).show();
      return;
     }
     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
     // Re-encodes as JPEG at quality 100 so the uploaded file is always JPEG, whatever format was
     // picked.
     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
     // The copy goes to the shared Pictures/trollmalayalam folder, created on first use.
     String myDir = Environment
         .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/trollmalayalam";
     File folder = new File(myDir);
     if (!folder.exists()) {
      folder.mkdirs();
     }
     String fileName = "";
     try {
      // The timestamp goes into the imageFileName field, not a local.
      imageFileName = "image_" + new SimpleDateFormat("yyyyMMdd_HHmmss")
          .format(new Date()) + "_";
      // createTempFile inserts random characters between prefix and suffix, so two saves in the
      // same second still get distinct names.
      File file = File.createTempFile(imageFileName, ".jpg", folder);
      try (FileOutputStream fo = new FileOutputStream(file)) {
       fo.write(bytes.toByteArray());
      }
      // Asks the media scanner to index the new file so it appears in gallery apps.
      MediaScannerConnection.scanFile(getContext(),
          new String[]{file.getPath()},
          new String[]{"image/jpeg"}, null);
      Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());
      fileName = file.getAbsolutePath();

     } catch (IOException e) {
      e.printStackTrace();
     }
     // The upload reads photoPath, so this must be set before the task starts.
     photoPath = fileName;
     // The preview loads the original picked URI, while the upload sends the saved copy.
     Glide.with(this).load(uri).into(this.profileImageView);
     new UpdateProfileTask().execute();
    }
   } else if (requestCode == PHOTO_CAPTURE) {

    try {
     // photoUri is not in the saved Bundle, so it is rebuilt from the restored photoFile in case
     // the fragment was recreated while the camera was open.
     photoUri = FileProvider.getUriForFile(getContext(), "fox.blue.trollmalayalam.provider", photoFile);
     compressPhoto();
    } catch (ActivityNotFoundException anfe) {
     Toast toast = Toast.makeText(getContext(), "Something went wrong.Take Photo Again", Toast.LENGTH_LONG);
     toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
     toast.show();
    }
   }
  }
 }

 @Override
 public View onCreateView(LayoutInflater inflater,
                          ViewGroup container, Bundle savedInstanceState) {

  View view = inflater.inflate(R.layout.fragment_profile, container, false);

  Toolbar toolbar = view.findViewById(R.id.toolbar);
  ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
  toolbar.setNavigationOnClickListener(v -> {
  });
  toolbar.setNavigationIcon(R.drawable.ic_arrow_back_blacknew_24dp);
  CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
  collapsingToolbarLayout.setTitle("My Profile");
  collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
  collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
  collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.white));
  collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.white));
  // When not logged in, SigninActivity is started and the view is returned with no data loaded, no
  // pager and no photo button handler.
  SessionManager sessionManager = new SessionManager(getContext());
  if (!sessionManager.isLoggedIn()) {
   Intent intent = new Intent(getContext(), SigninActivity.class);
   startActivity(intent);
  }else {
   final HashMap<String, String> user = sessionManager.getUserData();
   this.token = user.get("token");
   this.userId = user.get("userid");
   profileImageView = view.findViewById(R.id.image);
   nameView = view.findViewById(R.id.name);
   recordNumberView = view.findViewById(R.id.recordnumber);
   numberView = view.findViewById(R.id.number);
   // With no Looper given, the Handler uses the main thread's, so the request is built and the
   // task started after onCreateView returns; requestBody is set before execute, which
   // ProfileLoadTask reads.
   new Handler().postDelayed(() -> {
    FormBody.Builder formBuilder = new FormBody.Builder();
    formBuilder.add("uid", userId);
    formBuilder.add("token", token);
    requestBody = formBuilder.build();
    new ProfileLoadTask().execute();
   }, 0);
   // Asks for camera and storage permission up front when the profile opens.
   Dexter.withActivity(getActivity())
       .withPermissions(Manifest.permission.CAMERA,
           Manifest.permission.WRITE_EXTERNAL_STORAGE)
       .withListener(new NoOpPermissionListener(this)).check();
   FragmentManager manager = getChildFragmentManager();
   TabPagerAdapter adapter = new TabPagerAdapter(manager);
   UserVideoListFragment userVideoListFragment = new UserVideoListFragment();
   adapter.fragmentList.add(userVideoListFragment);
   UserImageListFragment userImageListFragment = new UserImageListFragment();
   adapter.fragmentList.add(userImageListFragment);
   UserImageListFragment userFavListFragment = new UserImageListFragment();
   adapter.fragmentList.add(userFavListFragment);
   ViewPager pager = view.findViewById(R.id.viewpager);
   pager.setAdapter(adapter);
   // A limit of 3 pages on each side keeps all three tab fragments alive while switching.
   pager.setOffscreenPageLimit(3);
   TabLayout tabLayout = view.findViewById(R.id.tabs);
   tabLayout.setupWithViewPager(pager);
   TabLayout.Tab tabOne = tabLayout.getTabAt(0);
   Objects.requireNonNull(tabOne).setIcon(R.drawable.image);
   // The first tab starts selected, so it gets the selected tint here; the listener below only
   // reacts to later changes.
   tabOne.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
   TabLayout.Tab tabTwo = tabLayout.getTabAt(1);
   Objects.requireNonNull(tabTwo).setIcon(R.drawable.video);
   TabLayout.Tab tabThree = tabLayout.getTabAt(2);
   Objects.requireNonNull(tabThree).setIcon(R.drawable.heart);
   // Selected tab icons are tinted colorPrimary and unselected ones black.
   tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
     int color = ContextCompat.getColor(getContext(), R.color.black);
     tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
     int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
     tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
   });
   Button fabpro = view.findViewById(R.id.fabpro);
   fabpro.setOnClickListener(v -> {
    // onSameThread delivers Dexter's callbacks on the calling thread, here the main thread.
    Dexter.withActivity(getActivity())
        .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .withListener(new ProfilePermissionListener(this))
        .withErrorListener(error -> Toast.makeText(getContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
        .onSameThread()
        .check();
   });
  }
  return view;
 }

 /**
  * Built in the posted runnable in onCreateView and read by ProfileLoadTask.doInBackground.
  */
 public RequestBody requestBody;

 /**
  * Request codes must stay distinct; only IMAGE_PICK and PHOTO_CAPTURE are matched in
  * onActivityResult.
  */
 private static final int PERMISSION_SETTINGS = 101;
 private static final int IMAGE_PICK = 1;
 private static final int PHOTO_CAPTURE = 0;
 /**
  * Path of the file to upload; set by createImageFile for camera photos or by onActivityResult for
  * gallery picks.
  */
 public String photoPath;
 public String imageFileName;
 public Uri photoUri;
 /**
  * Target file for the camera, written by the camera app and then overwritten in place by
  * compressPhoto.
  */
 public File photoFile = null;

 /**
  * Uploads the file at photoPath with the session token. A reply that is not JSON, or has no
  * boolean "status", is only logged, and nothing shows once the screen is left.
  */
 @SuppressLint("StaticFieldLeak")
 public class UpdateProfileTask extends AsyncTask<String, Void, String> {

  @Override
  public void onPreExecute() {
   super.onPreExecute();
  }

  @Override
  public String doInBackground(String... strings) {
   // Runs off the main thread; the returned string is parsed as JSON in onPostExecute.
   return ApiClient.uploadImage(photoPath,token);
  }

  @Override
  public void onPostExecute(String output) {
   // getContext is null once the fragment is detached, so the result is dropped instead of showing
   // a Toast.
   if (getContext() == null) {
    return;
   }
   try {
    JSONObject object = new JSONObject(output);
    boolean status = object.getBoolean("status");
    if (status) {
     Toast.makeText(getContext(), "Updated ", Toast.LENGTH_LONG).show();
    } else {
     Toast.makeText(getContext(), " Update Failed ", Toast.LENGTH_LONG).show();
    }
   } catch (JSONException e) {
    Log.i("Constraints", "" + e.getLocalizedMessage());
   }
  }
 }

 public final File createImageFile() throws IOException {

  String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
  String image_FileName = "Image_" + timeStamp + "_";
  // An app-specific external folder, which the FileProvider URI in showPhotoDialog must cover.
  File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/trollmalayalam");
  File image = File.createTempFile(
      image_FileName,  /*prefix*/
      ".jpg",         /*suffix*/
      storageDir      /*directory*/
  );
  photoPath = image.getAbsolutePath();
  return image;
 }

 /**
  * Shrinks the camera photo in place, then previews it and uploads it.
  */
 public final void compressPhoto() {

  try {
   BitmapFactory.Options options = new BitmapFactory.Options();
   //obtain bounds then downsample appropriately
   options.inJustDecodeBounds = true;
   // Downsampling options are read only by the decoder; with inJustDecodeBounds no pixels are
   // decoded, only outWidth and outHeight are filled.
   options.inSampleSize = 4;
   FileInputStream fileInputStream = new FileInputStream(photoFile);
   BitmapFactory.decodeStream(fileInputStream, null, options);
   fileInputStream.close();
   //downsize
   final int IMAGE_MAX_SIZE = 75;
   int scale = 1;
   // Doubles scale while both sides, halved once more, stay at least 75. If bounds report 1000 by
   // 800: 500/400 gives 2, 250/200 gives 4, 125/100 gives 8, then 62 stops it, so scale is 8.
   while (options.outWidth / scale / 2 >= IMAGE_MAX_SIZE &&
       options.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
    scale *= 2;
   }

   BitmapFactory.Options options2 = new BitmapFactory.Options();
   // inSampleSize 8 decodes about one eighth of each side, one sixty-fourth of the pixels.
   options2.inSampleSize = scale;
   fileInputStream = new FileInputStream(photoFile);
   // bitmap is null when the file cannot be decoded.
   Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, options2);
   fileInputStream.close();
   //saving over old photo file
   photoFile.createNewFile();
   FileOutputStream fos = new FileOutputStream(photoFile);
   if (bitmap != null) {
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
   }
   fos.close();
   // Loads through the content URI built in onActivityResult for this same file.
   Glide.with(this).load(photoUri).into(this.profileImageView);
   new UpdateProfileTask().execute();
  } catch (Exception e) {
   Toast toast = Toast.makeText(getContext(), "Something went wrong.Take Photo Again", Toast.LENGTH_LONG);
   toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
   toast.show();
  }
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // A null Bundle means a fresh start, and the fields keep their defaults.
  if (savedInstanceState != null) {
   // The camera may have been open while this screen was recreated.
   photoFile = (File) savedInstanceState.getSerializable("photoFile");
   photoPath = savedInstanceState.getString("photoPath");
  }
 }

 @Override
 public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  // File is Serializable, so it can be stored in the Bundle directly.
  outState.putSerializable("photoFile", photoFile);
  outState.putString("photoPath", photoPath);
 }

 /**
  * Posts uid and token to "user/me". getString throws if any of the four keys is missing, and then
  * no view is updated; nor is one once the screen is left.
  */
 @SuppressLint("StaticFieldLeak")
 public class ProfileLoadTask extends AsyncTask<String, Void, String> {

  @Override
  public void onPreExecute() {
   super.onPreExecute();
  }

  @Override
  public String doInBackground(String... strings) {
   // Sends the form body built in onCreateView with the token to the "user/me" endpoint.
   return ApiClient.postAuthorized(requestBody,"user/me",token);
  }

  @Override
  public void onPostExecute(String output) {
   // Same detach check as the upload task: no views are touched once the fragment has no context.
   if (getContext() == null) {
    return;
   }
   try {
    JSONObject object = new JSONObject(output);
    boolean status = object.getBoolean("status");
    if (status) {
     JSONObject obj = object.getJSONObject("data");
     String name = obj.getString("username");
     String photoName = obj.getString("proPic");
     // The "email" value is shown in recordNumberView.
     String recordNumber = obj.getString("email");
     String number = obj.getString("phone");
     // toUpperCase uses the device's default locale.
     nameView.setText(name.toUpperCase());
     recordNumberView.setText(recordNumber);
     numberView.setText(number);
     // An empty proPic shows the bundled user drawable; otherwise the image is fetched from
     // BASE_URL plus "file/get/" plus the name.
     if (!photoName.isEmpty()) {
      Glide.with(getContext()).load(ApiClient.BASE_URL + "file/get/" + photoName).into(profileImageView);
     } else {
      Glide.with(getContext()).load(R.drawable.user).into(profileImageView);
     }
    }
   } catch (JSONException e) {
    e.printStackTrace();
   }

  }
 }
}
