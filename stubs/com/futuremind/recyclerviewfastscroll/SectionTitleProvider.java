// Stand-in for the fast-scroll library's SectionTitleProvider: the bubble text of a position.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
