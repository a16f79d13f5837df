/*
 * Asks the user to allow installing unknown apps and reports the result through the static
 * sListener that AppDownloader sets before starting this activity. On Android 8.0+ onCreate
 * requests the permission and finishes at once on older versions. A denial shows a dialog: its
 * positive button opens this package's unknown-sources settings, and its negative button reports
 * denial. Returning from settings rechecks canRequestPackageInstalls and reports either outcome.
 * onDestroy clears sListener so the callback does not outlive the screen.
 */
package com.alteren.blockchain.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.alteren.blockchain.R;

public class OpenPermissionActivity extends AppCompatActivity {

  public static final int INSTALL_PACKAGES_REQUESTCODE = 1;

  /**
   * Static so AppDownloader can set it before launching by intent; holds one listener at a time.
   */
  public static AppDownloader.InstallPermissionListener sListener;

  private AlertDialog permissionDialog;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The answer arrives in onRequestPermissionsResult under INSTALL_PACKAGES_REQUESTCODE.
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
    } else {
      finish();
    }
  }

  @SuppressLint("Override")
  @RequiresApi(api = Build.VERSION_CODES.O)
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
      // An empty grantResults means the request was interrupted, and it is handled like a denial.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        if (sListener != null) {
          sListener.onPermissionGranted();
          finish();
        }
      } else {
        showPermissionDialog();
      }
    }
  }

  private void showPermissionDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.app_name);
    builder.setMessage("为了正常升级APP，请点击设置按钮，允许安装未知来源应用，本功能只限用于APP版本升级");
    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
      @RequiresApi(api = Build.VERSION_CODES.O)
      @Override
      public void onClick(DialogInterface dialog, int which) {
        openInstallSettings();
        // Only the dialog closes; the activity stays open to receive onActivityResult from
        // settings.
        permissionDialog.dismiss();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (sListener != null) {
          sListener.onPermissionDenied();
        }
        permissionDialog.dismiss();
        finish();
      }
    });

    permissionDialog = builder.create();
    permissionDialog.show();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void openInstallSettings() {
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
    // The same request code lets onActivityResult recognise the return; permission is then
    // rechecked directly rather than read from resultCode.
    startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other outcome, including an unrelated request code, reports denial, and the activity
    // finishes in every case.
    if (requestCode == INSTALL_PACKAGES_REQUESTCODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        && getPackageManager().canRequestPackageInstalls()) {
      if (sListener != null) {
        sListener.onPermissionGranted();
      }
    } else {
      if (sListener != null) {
        sListener.onPermissionDenied();
      }
    }
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    sListener = null;
  }


}
