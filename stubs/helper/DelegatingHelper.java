// Stand-in for Room's delegating open helper (helper.DelegatingHelper) in the form app.database's
// helpers implement it: the open helper they wrap, or null.
package helper;

import sqlite.OpenHelper;

public interface DelegatingHelper {
  OpenHelper getDelegate();
}
