/*
 * One track: id, title, source, speed, and its stored best score and stars.
 */
package com.dorsalio.magnumbluedev.model;

public class Music {
  public String id;
  public String title;
  public String src;
  public float  speed;
  public int    best;
  public int    stars;
}
