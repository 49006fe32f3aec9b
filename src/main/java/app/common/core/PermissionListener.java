/*
 * Answers the permission library's two callbacks for the camera and storage request. The result
 * callback is empty, so granted and denied permissions lead to the same behaviour, and a rationale
 * prompt is passed straight on.
 */
package app.common.core;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fox.blue.trollmalayalam.ProfileActivity;

import java.util.List;

/**
 * ProfileActivity's camera and storage request. The screen needs nothing from the answer.
 */
public class PermissionListener implements MultiplePermissionsListener {
    public final ProfileActivity activity;

    public PermissionListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continues to the system prompt, as ProfilePermissionListener does.
        permissionToken.continuePermissionRequest();
    }
}
