/*
 * Builds a new SkiPassManager_ on each getInstance_ call and keeps the given context. rebind swaps
 * that context, and init_ does no extra setup.
 */
package fr.zenberel.modules.skipassjbconcept.core;

import android.content.Context;

public final class SkiPassManager_
    extends SkiPassManager {
  private Context context;

  private SkiPassManager_(Context context) {
    super();
    this.context = context;
    init_();
  }

  public static SkiPassManager_ getInstance_(Context context) {
    return new SkiPassManager_(context);
  }

  public void rebind(Context context) {
    this.context = context;
    init_();
  }

  private void init_() {
  }

}
