// Stand-in for Doodle: stroke shapes; LINE is a straight line from where the finger went down.
package cn.hzw.doodle;

import cn.hzw.doodle.core.IDoodleShape;

public enum DoodleShape implements IDoodleShape {
    LINE
}
