/*
 * Launches the home screen under Robolectric and waits until the list has rows. It then prints
 * each visible row's title, best text and three stars, as * for filled and - for empty. It asserts
 * nothing; its output is read by eye.
 */
package com.dorsalio.magnumbluedev;

import static com.dorsalio.magnumbluedev.ScreensTest.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start, on stubs/serve's config; the device plays any track. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test
  public void launch() throws Exception {
    // Every media source reports a 20 s length.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    final ViewGroup list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.list);
    // Rows appear only after the config response arrives, which idleUntil waits up to 5 s for.
    idleUntil(() -> list.getChildCount() > 0);
    for (int i = 0; i < list.getChildCount(); i++) {
      final ViewGroup row = (ViewGroup) list.getChildAt(i);
      String line = text(row.findViewById(R.id.title)) + " | " + text(row.findViewById(R.id.best)) + " | ";
      for (int star : new int[] {R.id.star1, R.id.star2, R.id.star3}) {
        line += image(row.findViewById(star)) == R.drawable.ic_star_fill ? "*" : "-";
      }
      System.out.println(line);
    }
  }
}
