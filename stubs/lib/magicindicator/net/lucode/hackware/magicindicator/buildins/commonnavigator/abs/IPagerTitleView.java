// Stand-in for MagicIndicator: a tab title that shows whether it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's title view also has onEnter and onLeave, called with scroll progress; this stub
 * is only told of selection.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
