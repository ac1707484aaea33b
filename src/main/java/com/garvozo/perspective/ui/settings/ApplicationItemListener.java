/*
 * Single-method callback that receives the selected ApplicationItem, so a lambda can implement it.
 */
package com.garvozo.perspective.ui.settings;

import com.garvozo.perspective.data.model.ApplicationItem;

public interface ApplicationItemListener {

  void onApplicationItemSelected(ApplicationItem item);
}
