/*
 * Integer ids for bindable variables; each binding's setVariable switches on them to pick a
 * setter.
 */
package net.welvitro.cocktailer;

public class BR {
  public static final int _all = 0;

  public static final int category = 1;

  public static final int cocktail = 2;

  public static final int handlers = 3;

  public static final int ingredient = 4;
}
