// Stand-in for a library object (a7.b_2) that app.savedstate.StateRestorer creates with the
// argument 5 and never reads: it only keeps that argument.
package a7;

public final class b_2 {
  public final int a;

  public b_2(int a) {
    this.a = a;
  }
}
