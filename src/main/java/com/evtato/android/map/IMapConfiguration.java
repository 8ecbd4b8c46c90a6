/*
 * Setup hook that BaseMapFragment runs once its map is ready.
 */
package com.evtato.android.map;

public interface IMapConfiguration {
  void configureMap();
}
