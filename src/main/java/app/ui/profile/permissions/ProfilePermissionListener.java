/*
 * Reacts to a Dexter multi-permission result for the profile fragment. When every permission is
 * granted it opens the photo dialog through ProfileFragment.showPhotoDialog, and when any
 * permission is permanently denied it shows the permission dialog. When a rationale is due, the
 * request simply continues.
 */
package app.ui.profile.permissions;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fox.blue.trollmalayalam.ui.profile.ProfileFragment;

import java.util.List;

public class ProfilePermissionListener implements MultiplePermissionsListener {
    public final ProfileFragment fragment;

    public ProfilePermissionListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            ProfileFragment.showPhotoDialog(fragment);
        }

        // Checked separately, not as an else; an all-granted report cannot contain a permanent
        // denial, so at most one dialog opens.
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
            ProfileFragment.showPermissionDialog(fragment);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Lets the request proceed without showing any rationale first.
        permissionToken.continuePermissionRequest();
    }
}
