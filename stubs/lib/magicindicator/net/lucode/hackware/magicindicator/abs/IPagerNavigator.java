// Stand-in for MagicIndicator: what a MagicIndicator asks of the navigator it hosts.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
