// Stand-in for the logger's level setting: NONE silences it.
package com.a.a;

public enum d {
    FULL, NONE
}
