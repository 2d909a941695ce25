// Stand-in for the Baidu Map SDK (the map renderer is not rebuilt here): the base of what a MapView holds.
package com.baidu.mapapi;

public abstract class Overlay {
}
