// Stand-in for Doodle: the shape a brush stroke takes (see DoodleShape).
package cn.hzw.doodle.core;

public interface IDoodleShape {
}
