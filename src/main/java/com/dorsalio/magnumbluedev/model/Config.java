/*
 * Config read from config.json by Gson: upd, the msc track list, and the ads and cps arrays.
 */
package com.dorsalio.magnumbluedev.model;

import java.util.List;

public class Config {
  public String      upd;
  public List<Music> msc;
  public String[]    ads;
  public String[]    cps;
}
