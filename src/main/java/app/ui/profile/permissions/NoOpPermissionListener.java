/*
 * Dexter multi-permission listener whose callbacks all do nothing; the fragment handed to the
 * constructor is not stored. Unlike ProfilePermissionListener, it does not call
 * continuePermissionRequest when a rationale is due.
 */
package app.ui.profile.permissions;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fox.blue.trollmalayalam.ui.profile.ProfileFragment;

import java.util.List;

public class NoOpPermissionListener implements MultiplePermissionsListener {
    public NoOpPermissionListener(ProfileFragment fragment) {
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
    }
}
