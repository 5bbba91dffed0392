/*
 * Static helpers for sharing a screenshot. createBitmapFromView renders a laid-out view into a
 * bitmap of its current size. shareImage writes that bitmap as a PNG and opens a share chooser
 * with a FileProvider URI to the file.
 */
package com.dorsalio.magnumbluedev.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

  public static Bitmap createBitmapFromView(View view) {
    // The view must already be laid out, since createBitmap throws for a width or height of 0.
    final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  // Sends the bitmap as filesDir/share.png.
  public static void shareImage(Activity activity, Bitmap bitmap, String text) {
    // Every share overwrites the same file.
    final File file = new File(activity.getFilesDir(), "share.png");
    try {
      final FileOutputStream fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.close();
    }
    catch (IOException e) {
      e.printStackTrace();
      // On a write failure, nothing is shared.
      return;
    }
    // The authority is the package name plus .provider, and it must match the app's declared
    // FileProvider.
    final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/png");
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    // Lets the receiving app read the private file through the URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    activity.startActivity(Intent.createChooser(intent, "Share"));
  }
}
