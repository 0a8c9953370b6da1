// Stand-in for the saved-state library's internal a7.b_2 (not served), made with 5 by StateRestorer and never read.
package a7;

public final class b_2 {
  public final int a;

  public b_2(int a) {
    this.a = a;
  }
}
