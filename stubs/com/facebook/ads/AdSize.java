// Stand-in for the Audience Network ad SDK: banner heights in dp.
package com.facebook.ads;

/**
 * Only two of the SDK's sizes.
 */
public enum AdSize {
  BANNER_HEIGHT_50(50), RECTANGLE_HEIGHT_250(250);

  private final int height;

  AdSize(int height) {
    this.height = height;
  }

  public int getHeight() {
    return height;
  }
}
