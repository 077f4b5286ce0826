/*
 * Integer ids for data binding variables, with _all as 0 and the rest numbered 1 to 8.
 */
package com.valrivel.lib_audio;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int data = 2;

  public static final int image = 3;

  public static final int imageAdapter = 4;

  public static final int photoAdapter = 5;

  public static final int position = 6;

  public static final int receiverAdapter = 7;

  public static final int vm = 8;
}
