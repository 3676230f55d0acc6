// Stand-in for Doodle: the kind of mark the board makes (see DoodlePen).
package cn.hzw.doodle.core;

public interface IDoodlePen {
}
