/*
 * Declares Gateway persistence: insert, update, delete by id, and lookups returned as RxJava
 * types, where Flowable results can emit more than once and Maybe results yield at most one
 * Gateway.
 */
package com.garvozo.perspective.data.db;

import com.garvozo.perspective.data.model.Gateway;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface GatewayDao {
  long insert(Gateway gateway);

  void update(Gateway gateway);

  Flowable<Gateway> findById(long id);

  Flowable<List<Gateway>> findByIds(Long[] ids);

  Maybe<Gateway> findMaybeById(long gatewayId);

  Flowable<List<Gateway>> findByNodeRoles(String... nodeRoles);

  void deleteById(long gatewayId);

  Maybe<Gateway> findFirstByPath(String scheme, String hostname, int port);

}
