// Stand-in for MagicIndicator: the mark drawn under the selected title, given that title's edges.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's indicator is driven by page scroll and selection callbacks plus a list of title
 * positions; this stub gets only the selected title's index and edges.
 */
public interface IPagerIndicator {
    void onSelectedTitle(int index, int left, int right);
}
