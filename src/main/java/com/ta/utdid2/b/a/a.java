/*
 * Wraps one SharedPreferences file named by prefName and creates its editor only on the first
 * write. putString and remove queue changes on that editor, and commit writes them, adding the
 * current time under key "t" unless noTimestamp was set. After commit the preferences are fetched
 * again by name. putString and remove refuse key "t", so only commit writes it.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.ta.utdid2.a.a.f_2;

public class a
{
  public SharedPreferences.Editor a_7 = null;
  public Context mContext = null;
  // when set, commit() doesn't store the "t" timestamp
  public boolean e = false;
  public String a = "";
  public SharedPreferences a_6 = null;

  public a(Context context, String unusedName, String prefName, boolean unusedFlag, boolean noTimestamp)
  {
    this.e = noTimestamp;
    this.a = prefName;
    this.mContext = context;
    if (context != null) {
      this.a_6 = context.getSharedPreferences(prefName, 0);
    }
  }

  private void a()
  {
    // With a null context a_6 stays null, no editor is made and writes are silently dropped.
    if ((this.a_7 == null) && (this.a_6 != null)) {
      this.a_7 = this.a_6.edit();
    }
  }

  public boolean commit()
  {
    // Stays true when no write created an editor, since there is nothing to commit.
    boolean committed = true;
    long now = System.currentTimeMillis();
    if (this.a_7 != null)
    {
      if ((!this.e) && (this.a_6 != null)) {
        this.a_7.putLong("t", now);
      }
      committed = this.a_7.commit();
    }
    if ((this.a_6 != null) && (this.mContext != null)) {
      this.a_6 = this.mContext.getSharedPreferences(this.a, 0);
    }
    return committed;
  }

  public String getString(String key)
  {
    if (this.a_6 != null)
    {
      String value = this.a_6.getString(key, "");
      if (!f_2.a(value)) {
        return value;
      }
    }
    return "";
  }

  // "t" is reserved for the commit timestamp
  public void putString(String key, String value)
  {
    if ((!f_2.a(key)) && (!key.equals("t")))
    {
      a();
      if (this.a_7 != null) {
        this.a_7.putString(key, value);
      }
    }
  }

  public void remove(String key)
  {
    if ((!f_2.a(key)) && (!key.equals("t")))
    {
      a();
      if (this.a_7 != null) {
        this.a_7.remove(key);
      }
    }
  }
}
