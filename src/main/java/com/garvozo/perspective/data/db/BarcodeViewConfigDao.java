/*
 * Declares insert, update, delete and a single-row uuid-and-type lookup for BarcodeViewConfig.
 */
package com.garvozo.perspective.data.db;

public interface BarcodeViewConfigDao {
  long insert(BarcodeViewConfig config);

  void delete(BarcodeViewConfig config);

  int update(BarcodeViewConfig config);

  BarcodeViewConfig findByUuidAndType(String uuid, String type);
}
