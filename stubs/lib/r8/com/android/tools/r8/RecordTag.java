// Stand-in for R8's RecordTag (a class D8 adds when it desugars records): the type of parsed records.
package com.android.tools.r8;

public class RecordTag {
}
